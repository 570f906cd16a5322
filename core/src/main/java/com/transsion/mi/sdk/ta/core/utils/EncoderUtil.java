/*
 * Hashes UTF-8 text to lower-case hex through one shared helper, using MD5 or SHA-256 depending on
 * the caller.
 */
package com.transsion.mi.sdk.ta.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncoderUtil {

    /**
     * The lower-case hex MD5 digest of the UTF-8 text.
     */
    public static String md5(String text) {
        return digest("MD5", text);
    }

    /**
     * Encodes a device identifier as its SHA-256 hex digest, so the raw value never leaves the
     * device.
     */
    public static String EncoderByAlgorithm(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff maps the signed byte into 0..255, so %02x always writes two digits: -1
                // becomes ff, not ffffffff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, a null text included, returns "" instead of throwing.
            return "";
        }
    }
}
