/*
 * Lists the HMAC digest choices that a Signer can be asked to use.
 */
package com.transsion.mi.infra.tango.sercurity;

public enum SignAlgorithm {
  HmacSHA1,
  HmacSHA256,
  HmacMD5
}
