/*
 * Static checks and hashing used by the account screens: network availability, email format, and
 * the password value sent to the server. digest simply calls encrypt, so a change to encrypt
 * changes both.
 */
package com.tellelix.misdk.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;

import com.transsion.mi.sdk.ta.core.utils.EncoderUtil;

import java.nio.charset.StandardCharsets;

public class InputValidator {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network rather than throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The password as the account server takes it at login: the lower-case hex MD5 of the bytes.
     */
    public static String encrypt(byte[] data) {
        // The bytes are first decoded as UTF-8 text, and EncoderUtil hashes that string.
        return EncoderUtil.md5(new String(data, StandardCharsets.UTF_8));
    }

    /**
     * The same value as encrypt, so a password sent right after registering matches a later login.
     */
    public static String digest(byte[] data) {
        return encrypt(data);
    }
}
