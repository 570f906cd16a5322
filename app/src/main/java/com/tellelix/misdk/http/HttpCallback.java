/*
 * Receives the result of an HTTP request as a status code and body bytes, with an optional hook
 * that sees the connection first.
 */
package com.tellelix.misdk.http;

import java.net.URLConnection;

public abstract class HttpCallback {
    public static final int HTTP_OK = 200;

    public abstract void onResponse(int resultCode, byte[] data);

    public void onGetResponseHeader(URLConnection urlConnection) {}
}
