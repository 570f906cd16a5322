/*
 * Builds a log upload request from a batch of log entries plus device and app details, serializes
 * it to JSON with Tson, gzips it and POSTs it to the log endpoint with a signature computed over
 * the uncompressed JSON. uploadLogs returns true only for an HTTP 200 reply. For an error reply of
 * 400 or above, the body is read for a server time, and updateTime stores a clock offset from it
 * in preferences. gzip compresses the body, and when it yields nothing the raw JSON bytes are sent
 * instead.
 */
package com.transsion.mi.infra.tango.log;

import android.os.Build;
import android.text.TextUtils;

import com.transsion.ga.AthenaAnalytics;
import com.transsion.json.Tson;
import com.transsion.mi.infra.tango.BuildConfig;
import com.transsion.mi.infra.tango.TangoSdk;
import com.transsion.mi.infra.tango.TangoSignManager;
import com.transsion.mi.infra.tango.bean.LogBean;
import com.transsion.mi.infra.tango.bean.LogRequestBean;
import com.transsion.mi.infra.tango.bean.Resource;
import com.transsion.mi.sdk.ta.core.security.Crypto;
import com.transsion.mi.sdk.ta.core.utils.DeviceUtils;
import com.transsion.mi.infra.tango.utils.L;
import com.transsion.mi.sdk.ta.core.utils.SpUtils;
import com.transsion.mi.infra.tango.utils.TangoContextUtils;
import com.transsion.mi.infra.tango.utils.UrlconncetionUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class LogUploader {

    /**
     * Reports whether a non-empty VAID can be read from the analytics library; any exception,
     * including the class lookup failing, yields false.
     */
    private static boolean isVaidSupported() {

        try {
            Class.forName("com.transsion.ga.AthenaAnalytics");
            String vaid = AthenaAnalytics.getAppVAID(TangoContextUtils.getContext());
            return !TextUtils.isEmpty(vaid);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Needs TangoContextUtils to be initialised, and returns false without any network work for a
     * null context or a null or empty list. Every failure, including exceptions from the
     * connection, is turned into false rather than thrown.
     */
    public static boolean uploadLogs(List<LogBean> logs) {
        if (TangoContextUtils.getContext() == null) {
            return false;
        }

        if (logs == null) {
            return false;
        }

        if (logs.size() == 0) {
            return false;
        }

        String vaid = "";
        String postUrl = "";
        LogRequestBean requestBean = new LogRequestBean();
        Resource resource = new Resource();
        resource.androidVersion = Build.VERSION.SDK_INT;
        resource.appId = TangoSdk.getAppId();
        resource.brand = Build.BRAND;
        resource.model = Build.MODEL;
        resource.appVersion = DeviceUtils.getVersionName();
        resource.gaid = DeviceUtils.getGAId();
        // The VAID stays empty when the library is absent or reports nothing, so the field is
        // never null.
        if (isVaidSupported()) {
            vaid = AthenaAnalytics.getAppVAID(TangoContextUtils.getContext());
        }
        resource.vaid = vaid;
        resource.language = Locale.getDefault().getLanguage().toLowerCase();
        resource.mcc = DeviceUtils.getMcc();
        resource.pkg = TangoContextUtils.getContext().getPackageName();
        resource.osVersion = DeviceUtils.getOSVersion();
        resource.sdkVersion = BuildConfig.SDK_VERSION;
        requestBean.resource = resource;
        requestBean.logBeans = logs;

        HttpURLConnection conn = null;
        String postString = Tson.toJson(requestBean);
        // The gateway base can be overridden with the tango.gateway system property; the log path
        // is always appended to it.
        postUrl = System.getProperty("tango.gateway", "https://datagateway.example") + "/tango/data/logs";
        L.d("postUrl is   :" + postUrl);
        byte[] gzipedBytes = gzip(postString.getBytes());
        try {
            // The signature covers the JSON text, not the gzip bytes that are written to the
            // connection.
            String signString = TangoSignManager.doSign("POST", "application/json",
                    "application/json", postUrl, postString);
            URL url = new URL(postUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // When gzip returns null or an empty array, the raw JSON bytes are written and
            // Content-Length falls back to the string's length.
            final boolean gziped = gzipedBytes != null && gzipedBytes.length > 0;
            conn.setRequestProperty("Content-Length", gziped ? ""
                    + gzipedBytes.length : "" + postString.length());
            conn.setRequestProperty("x-scenario-type", "android");
            conn.setRequestProperty("content-type", "application/json");
            conn.setRequestProperty("accept", "application/json");
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setRequestProperty("x-tr-signature", signString);
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            OutputStream os = conn.getOutputStream();
            os.write(gziped ? gzipedBytes : postString.getBytes());
            os.flush();
            int code = conn.getResponseCode();
            L.d("upload log response code:" + code);

            // An error reply carries a body that Crypto.getTimeOffset reads; its result goes to
            // updateTime, which keeps only a positive value, before the method returns false.
            if (code >= 400) {
                String result = new String(
                        UrlconncetionUtils.toBytes(conn.getErrorStream()));
                L.d("result from server: " + code + result);
                updateTime(Crypto.getTimeOffset(result));
                return false;
            } else {
                L.d("upload log result from server: " + conn.getResponseMessage());
            }

            // Codes below 400 other than 200, for example 204 or 302, also count as failure.
            if (code != HttpURLConnection.HTTP_OK) {
                return false;
            }

            conn.disconnect();
            return true;

        } catch (Exception e) {
            L.e("response error:" + e.toString());
            return false;

        } finally {
            if (conn != null) {
                conn.disconnect();
            }

        }
    }

    /**
     * Stores serverTime minus the local clock under time_offset; for example, serverTime 1,000,500
     * with a local clock of 1,000,000 stores 500. Zero or negative values leave the stored offset
     * unchanged.
     */
    private static void updateTime(long serverTime) {
        if (serverTime > 0) {
            SpUtils.getInstance(
                    TangoContextUtils.getContext())
                    .saveLong("time_offset", serverTime - System.currentTimeMillis());
        }
    }

    /**
     * Returns null for null or empty input or for any stream error, which uploadLogs reads as a
     * signal to send the body uncompressed.
     */
    static byte[] gzip(byte[] input) {
        if (input == null || input.length == 0) {
            return null;
        }

        GZIPOutputStream gzipOS = null;
        try {
            ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
            gzipOS = new GZIPOutputStream(byteArrayOS);
            gzipOS.write(input);
            gzipOS.flush();
            // Closing writes the gzip trailer, so the bytes are only complete after this; nulling
            // the field stops the finally block from closing the stream a second time.
            gzipOS.close();
            gzipOS = null;
            return byteArrayOS.toByteArray();

        } catch (Exception e) {
            L.e(e);
            return null;

        } finally {
            if (gzipOS != null) {
                try {
                    gzipOS.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

    }


}
