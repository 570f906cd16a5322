/*
 * HMAC choices whose constant names serve as JCA Mac algorithm names.
 */
package com.transsion.mi.sdk.ta.core.security;

public enum SignAlgorithm {
  HmacSHA1,
  HmacSHA256,
  HmacMD5;
}
