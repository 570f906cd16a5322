/*
 * Builds request signatures and keeps the client clock aligned with the server. doSign adds the
 * stored time_offset to the local clock and builds a newline-joined canonical string from the
 * method, the headers, the body length and MD5, the timestamp and the sorted query. It signs that
 * string with HMAC-MD5 through the injected Signer. When a response carries error GW.4410,
 * needRetryForTimeIssue decrypts the server time, stores a new offset and tells the caller to sign
 * again, so the next doSign uses the corrected clock.
 */
package com.transsion.mi.sdk.ta.core.security;

import android.os.Build;
import android.text.TextUtils;

import com.transsion.json.Tson;
import com.transsion.mi.sdk.ta.core.bean.GatewayResponse;
import com.transsion.mi.sdk.ta.core.bean.TimeBean;
import com.transsion.mi.sdk.ta.core.utils.EncoderUtil;
import com.transsion.mi.sdk.ta.core.utils.L;
import com.transsion.mi.sdk.ta.core.utils.SpUtils;
import com.transsion.mi.sdk.ta.core.utils.TaContext;
import com.transsion.mi.sdk.ta.core.utils.TaUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpSigner {
  private static final String HEADER_SIGNATURE_METHOD = "x-tr-signature-method";

  private final Signer signer;

  public HttpSigner(Signer signer) {
    this.signer = signer;
  }

  public static String doSign(
          String method, String contentType, String accept, String url, String body) {
    long offset = SpUtils.getInstance(TaContext.getContext()).getLong("time_offset");
    long currentTime = System.currentTimeMillis() + offset;
    BasicSigner signer = new BasicSigner(TaUtils.getSecret());
    // The result is timestamp, then "|2|", then the Base64 MAC, and the same timestamp is placed
    // inside the signed content.
    return currentTime + "|2|"
            + (new HttpSigner(signer)).sign(method, contentType, accept, url, body, currentTime);
  }

  public static boolean needRetryForTimeIssue(String respJson) {
    try {
      L.d("response" + respJson);
      GatewayResponse gatewayResponse = Tson.fromJson(respJson, GatewayResponse.class);
      if (!"GW.4410".equals(gatewayResponse.errorCode)) {
        return false;
      }
      L.d("verify sign failed, retrying update time");
      String msgForTime = gatewayResponse.errorMsg;
      // Below KitKat the decryption is skipped and false is returned, so no retry happens.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        String timeJson = Crypto.Decrypt(msgForTime);
        TimeBean timeBean = Tson.fromJson(timeJson, TimeBean.class);
        // A non-positive time leaves the stored offset unchanged and asks for no retry.
        if (timeBean.time <= 0) {
          return false;
        }
        // Example: a server time of 1,000,500 ms against a local 1,000,000 ms stores 500, which
        // doSign then adds to each timestamp.
        long offset = timeBean.time - System.currentTimeMillis();
        SpUtils.getInstance(TaContext.getContext()).saveLong("time_offset", offset);
        return true;
      }
    } catch (Exception e) {
      L.e(e);
      return false;
    }
    return false;
  }

  private String generateContent(
          String method, String contentType, String accept, String path, String json, long date) {
    StringBuilder sb = new StringBuilder();
    int contentLength = 0;
    String spayLoadMD5 = "";
    try {
      if (!TextUtils.isEmpty(json)) {
        // The length counts UTF-16 chars, not bytes, and stays the full length even when the
        // digest covers less; e.g. a 150,000-char body gives 150000 with an MD5 of its first
        // 102,400 chars.
        contentLength = json.length();
        // only the first 100 KB of the body go into the digest
        if (json.length() > 100 * 1024) {
          spayLoadMD5 = EncoderUtil.md5(json.substring(0, 100 * 1024));
        } else {
          spayLoadMD5 = EncoderUtil.md5(json);
        }
      }
    } catch (Exception e) {
    }
    // Seven newline-separated fields; an empty value still keeps its line, so field positions
    // never shift.
    sb.append(method.toUpperCase())
            .append("\n")
            .append(TextUtils.isEmpty(contentType) ? "" : contentType)
            .append("\n")
            .append(TextUtils.isEmpty(accept) ? "" : accept)
            .append("\n")
            .append(contentLength == 0 ? "" : contentLength)
            .append("\n")
            .append(date)
            .append("\n")
            .append(TextUtils.isEmpty(spayLoadMD5) ? "" : spayLoadMD5)
            .append("\n")
            .append(buildPathAndParameters(path));
    return sb.toString();
  }

  private String buildPathAndParameters(String path) {
    StringBuilder sb = new StringBuilder();
    URI uri;
    try {
      uri = new URI(path);
    } catch (URISyntaxException e) {
      e.printStackTrace();
      // An unparsable URL leaves the last line of the signed content empty.
      return "";
    }
    sb.append(uri.getPath());
    if (!TextUtils.isEmpty(uri.getQuery())) {
      String res = splitQuery(uri.getQuery());
      if (!TextUtils.isEmpty(res)) {
        sb.append("?").append(res);
      }
    }
    return sb.toString();
  }

  private String splitQuery(String query) {
    Map<String, String> queryMap = new HashMap<>();
    String[] keyValue = query.split("&");
    for (String param : keyValue) {
      int eq = param.indexOf("=");
      try {
        // A pair without "=" makes eq -1, so substring throws and the pair is dropped; a repeated
        // key keeps its last value.
        queryMap.put(
                URLDecoder.decode(param.substring(0, eq), "UTF-8"),
                URLDecoder.decode(param.substring(eq + 1), "UTF-8"));

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return formatUrlMap(queryMap);
  }

  private String formatUrlMap(Map<String, String> paraMap) {
    String buff;
    try {
      List<Map.Entry<String, String>> entries =
              new ArrayList<>(paraMap.entrySet());
      // Keys sort by String.compareTo, which is case-sensitive, so "Z" comes before "a".
      Collections.sort(
              entries,
              new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                  return o1.getKey().compareTo(o2.getKey());
                }
              });
      StringBuilder buf = new StringBuilder();
      for (Map.Entry<String, String> item : entries) {
        // Pairs with an empty key, such as one from "=x", are left out.
        if (!"".equals(item.getKey())) {
          String key = item.getKey();
          String val = item.getValue();
          buf.append(key).append("=").append(val);
          buf.append("&");
        }
      }
      buff = buf.toString();
      if (buff.length() > 0) {
        buff = buff.substring(0, buff.length() - 1);
      }
    } catch (Exception e) {
      // A null result makes buildPathAndParameters omit the query.
      return null;
    }
    return buff;
  }

  public String sign(
          String method, String contentType, String accept, String path, String json, long date) {
    String content = generateContent(method, contentType, accept, path, json, date);
    // The algorithm is fixed to HmacMD5 whatever Signer is passed in.
    return signer.sign(SignAlgorithm.HmacMD5, content);
  }
}
