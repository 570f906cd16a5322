/*
 * Sends one form-encoded POST request and passes the status code and response body to a callback
 * on the worker thread that runs it. Parameters are joined as key=value pairs, and the status is
 * read. The header hook is then called, and the body is copied into a byte array before the
 * callback gets both.
 */
package com.tellelix.misdk.http;

import com.transsion.api.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

final class PostTask implements Runnable {
    final String url;
    final Map params;
    final HttpCallback callback;

    PostTask(String url, Map params, HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        // These stay -1 and null when the request fails before a status arrives, and that is what
        // the callback then receives.
        int responseCode = -1;
        byte[] result = null;
        InputStream is = null;
        try {
            URL url = new URL(this.url);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setReadTimeout(30 * 1000);
            connection.setConnectTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (params != null) {
                StringBuffer param = new StringBuffer();
                for (Object key : params.keySet()) {
                    // Each entry becomes key=value followed by '&', the value URL-encoded as UTF-8.
                    // For example, two entries give "a=1&b=x%26y&", and the last '&' is cut below.
                    param.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8")).append("&");
                }
                // Only a non-empty map writes a body; an empty map leaves the buffer empty and
                // sends nothing.
                if (param.length() > 0) {
                    String paramWithoutLast = param.substring(0, param.length() - 1);
                    connection.getOutputStream().write(paramWithoutLast.getBytes());
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reading the status sends the request. For a status of 400 or above, getInputStream
            // throws IOException, so the callback gets that status with a null body.
            responseCode = connection.getResponseCode();
            if (callback != null) {
                callback.onGetResponseHeader(connection);
            }
            is = connection.getInputStream();
            IOUtils.copy(is, baos);
            result = baos.toByteArray();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The callback runs in finally, after the stream is closed, so it is called once per
            // run whether the request succeeded or failed.
            IOUtils.closeQuietly(is);
            if (callback != null) {
                callback.onResponse(responseCode, result);
            }
        }
    }
}
