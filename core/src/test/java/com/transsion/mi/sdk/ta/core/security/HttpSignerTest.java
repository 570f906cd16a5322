/*
 * Tests request signing and the handling of gateway time errors, with core started in online mode
 * so that TaUtils.getSecret returns that mode's secret. seal builds encrypted payloads in the
 * gateway's format, gateway wraps them in an error JSON, and sign computes the expected signature
 * with HttpSigner over BasicSigner. These expected values are compared with HttpSigner.doSign, and
 * the tests check time_offset in SpUtils. Each test starts from fresh SpUtils, so time_offset
 * begins at 0.
 */
package com.transsion.mi.sdk.ta.core.security;

import static org.junit.Assert.*;

import android.util.Base64;

import com.transsion.mi.sdk.ta.core.TAnalyticsCore.WorkMode;
import com.transsion.mi.sdk.ta.core.TestCore;
import com.transsion.mi.sdk.ta.core.utils.SpUtils;
import com.transsion.mi.sdk.ta.core.utils.TaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class HttpSignerTest {
    private static final String URL = "https://gw.example/log/upload?b=2&a=1";
    private SpUtils sp;

    @Before
    public void setUp() throws Exception {
        sp = SpUtils.getInstance(TestCore.start(WorkMode.MODE_ONLINE));
    }

    /** 12-byte IV, then AES-GCM of the text, keyed by the secret's first 16 chars. */
    private static byte[] seal(String text) throws Exception {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // This key must match the one Crypto.Decrypt derives from the same secret, or the round
        // trip fails.
        byte[] key = TaUtils.getSecret().substring(0, 16).getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // The layout is the 12-byte IV followed by the ciphertext, with GCM's 16-byte tag appended
        // by doFinal.
        return ByteBuffer.allocate(12 + body.length).put(iv).put(body).array();
    }

    private static String b64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static String gateway(String code, String msg) {
        return "{\"error_code\":\"" + code + "\",\"error_msg\":\"" + msg + "\"}";
    }

    private static String sign(String method, String url, String body, long time) {
        return new HttpSigner(new BasicSigner(TaUtils.getSecret())).sign(method, "application/json", "*/*", url, body, time);
    }

    @Test
    public void doSignHeader() {
        // The header has the form "time|2|signature", and the time is the local clock plus
        // time_offset, so an offset of -250000 puts it 250 s behind [before, after].
        sp.saveLong("time_offset", -250_000L);
        long before = System.currentTimeMillis();
        String[] header = HttpSigner.doSign("POST", "application/json", "*/*", URL, "{\"k\":1}").split("\\|");
        long after = System.currentTimeMillis();

        assertEquals(3, header.length);
        assertEquals("2", header[1]);
        long time = Long.parseLong(header[0]);
        assertTrue(time >= before - 250_000L && time <= after - 250_000L);
        String sig = header[2], body = "{\"k\":1}";
        // Changing the method, a query value or the body changes the signature; reordering the
        // query parameters does not.
        assertEquals(sign("POST", URL, body, time), sig);
        assertNotEquals(sig, sign("GET", URL, body, time));
        assertNotEquals(sig, sign("POST", URL.replace("b=2", "b=3"), body, time));
        assertNotEquals(sig, sign("POST", URL, "{\"k\":2}", time));
        assertEquals(sig, sign("POST", "https://gw.example/log/upload?a=1&b=2", body, time));
    }

    @Test
    public void timeErrorStoresOffset() throws Exception {
        // Simulates a server clock one hour ahead of the local one.
        long serverTime = System.currentTimeMillis() + 3_600_000L;
        String msg = b64(seal("{\"time\":" + serverTime + "}"));

        // GW.4000 is not a time error, so no retry is requested and the offset stays 0.
        assertFalse(HttpSigner.needRetryForTimeIssue(gateway("GW.4000", msg)));
        assertEquals(0L, sp.getLong("time_offset"));

        assertTrue(HttpSigner.needRetryForTimeIssue(gateway("GW.4410", msg)));
        long offset = sp.getLong("time_offset");
        // The stored offset is the server time minus the local time, about 3600000 ms; the 60 s
        // tolerance allows for test run time.
        assertTrue(Math.abs(offset - 3_600_000L) < 60_000L);
    }

    @Test
    public void decryptReadsBackOrThrows() throws Exception {
        byte[] sealed = seal("{\"time\":42}");
        assertEquals("{\"time\":42}", Crypto.Decrypt(b64(sealed)));

        // Flipping one bit of the tag makes GCM authentication fail; 5 bytes is too short even to
        // hold the 12-byte IV.
        sealed[sealed.length - 1] ^= 1;
        assertThrows(Exception.class, () -> Crypto.Decrypt(b64(sealed)));
        assertThrows(Exception.class, () -> Crypto.Decrypt(b64(new byte[5])));
    }

    @Test
    public void sameRequestInOtherFormsSignsSame() {
        String sig = sign("POST", "/p?a=1&b=2", "x", 7L);
        // The method name is compared without regard to case.
        assertEquals(sig, sign("post", "/p?a=1&b=2", "x", 7L));
        // decoded keys and values; the last of duplicate keys wins; a part without "=" is dropped
        assertEquals(sig, sign("POST", "/p?%61=1&b=0&b=2&flag", "x", 7L));
        // only the first 100 KB of the body are digested, but its full length is signed
        String big = new String(new char[100 * 1024]).replace('\0', 'a');
        // big is 102400 characters, so x and y fall outside the digested part and sign the same;
        // adding one more character changes the length from 102401 to 102402 and changes the
        // signature.
        assertEquals(sign("POST", "/p", big + "x", 7L), sign("POST", "/p", big + "y", 7L));
        assertNotEquals(sign("POST", "/p", big + "x", 7L), sign("POST", "/p", big + "xx", 7L));
    }

    @Test
    public void unusableTimeErrorsKeepOffset() throws Exception {
        sp.saveLong("time_offset", 5L);
        // Each of these is a GW.4410 that cannot be used: a server time of 0, a message that is
        // not a sealed payload, and a null body. Each returns false and leaves the offset at 5.
        assertFalse(HttpSigner.needRetryForTimeIssue(gateway("GW.4410", b64(seal("{\"time\":0}")))));
        assertFalse(HttpSigner.needRetryForTimeIssue(gateway("GW.4410", "bm90IHNlYWxlZA==")));
        assertFalse(HttpSigner.needRetryForTimeIssue(null));
        assertEquals(5L, sp.getLong("time_offset"));
    }
}
