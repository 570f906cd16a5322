/*
 * Abstract signing contract; BasicSigner returns a Base64 HMAC of content.
 */
package com.transsion.mi.sdk.ta.core.security;

public abstract class Signer {
  public abstract String sign(SignAlgorithm signAlgorithm, String content);
}
