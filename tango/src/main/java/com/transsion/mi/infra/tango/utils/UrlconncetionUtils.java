/*
 * Reads a response stream into a byte array, for example the error body that TangoConfigManager
 * passes to HttpSigner.
 */
package com.transsion.mi.infra.tango.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for HttpURLConnection replies.
 */
public class UrlconncetionUtils {

    /**
     * Reads the stream to its end and closes it. A null stream, as getErrorStream gives for a
     * reply without a body, reads as no bytes.
     */
    public static byte[] toBytes(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally releases the connection's stream even when a read throws; the
            // exception still goes to the caller.
            in.close();
        }
    }
}
