/*
 * Decrypts AES-GCM payloads carried in gateway error messages and reads a server time out of them.
 * Decrypt expects Base64 text whose first 12 bytes are the IV, followed by the ciphertext and a
 * 128-bit tag. getCipher builds the AES key from the first 16 characters of TaUtils.getSecret(),
 * taken as raw UTF-8 bytes rather than Base64-decoded as BasicSigner does.
 */
package com.transsion.mi.sdk.ta.core.security;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.transsion.json.Tson;
import com.transsion.mi.sdk.ta.core.bean.GatewayResponse;
import com.transsion.mi.sdk.ta.core.bean.TimeBean;
import com.transsion.mi.sdk.ta.core.utils.TaUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    /**
     * The server time (ms) a GW.4410 gateway error carries in its encrypted error_msg, read as
     * HttpSigner.needRetryForTimeIssue reads it; 0 for any other body.
     */
    public static long getTimeOffset(String respJson) {
        // Malformed JSON, a null body or failed decryption all end in the catch and give 0.
        try {
            GatewayResponse response = Tson.fromJson(respJson, GatewayResponse.class);
            if (!"GW.4410".equals(response.errorCode)) {
                return 0;
            }
            return Tson.fromJson(Decrypt(response.errorMsg), TimeBean.class).time;
        } catch (Exception e) {
            return 0;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String Decrypt(String encrypted) {
        try {
            byte[] encryptedBody = Base64.decode(encrypted, Base64.NO_WRAP);
            byte[] IV = new byte[12];
            // Input that decodes to fewer than 12 bytes makes this length negative, and the call
            // throws.
            byte[] newBody = new byte[encryptedBody.length - 12];
            System.arraycopy(encryptedBody, 0, IV, 0, 12);
            System.arraycopy(encryptedBody, 12, newBody, 0, newBody.length);
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, IV);
            // doFinal checks the GCM tag, so altered or wrongly keyed data throws here; the
            // plaintext is read with the platform default charset.
            return new String(cipher.doFinal(newBody));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static Cipher getCipher(int mode, byte[] IV)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        String transformation = "AES/GCM/NoPadding";
        // A secret shorter than 16 characters throws StringIndexOutOfBoundsException, which
        // Decrypt passes on through rethrow.
        byte[] keyBytes = TaUtils.getSecret().substring(0, 16).getBytes(StandardCharsets.UTF_8);

        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance(transformation);
        GCMParameterSpec parameterSpec = new GCMParameterSpec(128, IV);
        cipher.init(mode, skeySpec, parameterSpec);
        return cipher;
    }

    // Throws any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The declared RuntimeException return lets callers write throw rethrow(t), so the
        // compiler sees the path end.
        throw (T) thrown;
    }

}
