/*
 * Computes an HMAC of a UTF-8 string, keyed by the Base64-decoded secret, and returns it
 * Base64-encoded without line breaks.
 */
package com.transsion.mi.sdk.ta.core.security;

import android.util.Base64;

import com.transsion.mi.sdk.ta.core.utils.L;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BasicSigner extends Signer {
  private final String secret;

  public BasicSigner(String secret) {
    this.secret = secret;
  }

  @Override
  public String sign(SignAlgorithm signAlgorithm, String content) {
    String result;
    try {
      Mac mac = Mac.getInstance(signAlgorithm.name());
      mac.init(new SecretKeySpec(Base64.decode(secret,Base64.NO_WRAP), signAlgorithm.name()));
      result = Base64.encodeToString(mac.doFinal(content.getBytes(Charset.forName("UTF-8"))),Base64.NO_WRAP);
    }catch (Exception e){
      e.printStackTrace();
      L.e(e);
      // Bad Base64 secrets, unknown algorithms and other failures yield an empty signature, not an
      // exception.
      result = "";
    }
    return result;

  }
}
