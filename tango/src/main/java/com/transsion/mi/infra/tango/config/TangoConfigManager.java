/*
 * Builds the config in use by layering a remote-config JSON string over a fresh default
 * TangoConfig, and keeps that JSON and the last fetch time in TangoSpUtils. getConfig builds the
 * config lazily from the kept JSON once a context exists. syncConfig checks the refresh interval
 * and queues fetchConfig on TangoLogUtils' single executor. fetchConfig sends a signed GET, keeps
 * the returned data string and replaces mConfig. Because fetches run on that one thread they never
 * overlap each other, and mConfig is volatile so callers on other threads see the replaced config.
 */
package com.transsion.mi.infra.tango.config;

import android.net.Uri;
import android.text.TextUtils;

import com.transsion.json.Tson;
import com.transsion.mi.infra.tango.TangoSdk;
import com.transsion.mi.infra.tango.TangoSignManager;
import com.transsion.mi.infra.tango.bean.TangoRemoteConfig;
import com.transsion.mi.infra.tango.utils.L;
import com.transsion.mi.infra.tango.utils.TangoContextUtils;
import com.transsion.mi.infra.tango.utils.TangoLogUtils;
import com.transsion.mi.infra.tango.utils.TangoSpUtils;
import com.transsion.mi.infra.tango.utils.UrlconncetionUtils;
import com.transsion.mi.sdk.ta.core.bean.GatewayResponse;
import com.transsion.mi.sdk.ta.core.security.HttpSigner;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the current config: the Builder defaults with the last fetched remote config layered on
 * them. The remote config is kept in TangoSpUtils, so it holds from the next start on as well.
 */
public class TangoConfigManager {

    /**
     * The raw remote JSON is kept, not the layered result, so on every start getConfig layers it
     * again over whatever the Builder defaults are then.
     */
    private static final String SP_REMOTE_CONFIG = "tango_remote_config";
    private static final String SP_LAST_SYNC_TIME = "tango_last_config_sync_time";

    private static volatile TangoConfigManager sInstance;

    /**
     * Written by fetchConfig on the executor thread and read from any thread; volatile makes the
     * new reference visible without a lock.
     */
    private volatile TangoConfig mConfig;

    /**
     * Double-checked locking: after creation no lock is taken, and the volatile sInstance means a
     * second thread never sees a half-built instance.
     */
    public static TangoConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (TangoConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new TangoConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Before TangoSdk.init there is no storage to read a kept config from, so the defaults are
     * given without being kept.
     */
    public TangoConfig getConfig() {
        if (mConfig == null) {
            if (TangoContextUtils.getContext() == null) {
                // A fresh default is returned on each call and never stored, so the first call
                // after init still reads the kept remote config instead of sticking to plain
                // defaults.
                return new TangoConfig();
            }
            synchronized (this) {
                if (mConfig == null) {
                    // With no kept JSON, layer returns the new default config unchanged.
                    mConfig = layer(new TangoConfig(), TangoSpUtils.getInstance().getString(SP_REMOTE_CONFIG));
                }
            }
        }
        return mConfig;
    }

    /**
     * Fetches the remote config on tango's background queue, only once getRefreshInterval has
     * passed since the last fetch, unless forced.
     */
    public void syncConfig(final boolean force) {
        // Before init there is no context, so there is neither a kept sync time nor a way to
        // fetch.
        if (TangoContextUtils.getContext() == null) {
            return;
        }
        long lastSyncTime = TangoSpUtils.getInstance().getLong(SP_LAST_SYNC_TIME);
        // Example: last fetch at 10:00, a refresh interval of one hour, a call at 10:30 gives 30
        // minutes, which is under 60, so it skips; force=true bypasses the check. The interval
        // comes from the current config, so a remote config can change how often it fetches.
        if (!force && System.currentTimeMillis() - lastSyncTime < getConfig().getRefreshInterval()) {
            L.d("config sync skipped, interval not satisfied");
            return;
        }
        TangoLogUtils.getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                fetchConfig();
            }
        });
    }

    private void fetchConfig() {
        HttpURLConnection conn = null;
        try {
            String configUrl = Uri.parse(System.getProperty("tango.gateway", "https://" + TangoSdk.getHost())
                    + "/tango/config").buildUpon()
                    .appendQueryParameter("app_id", TangoSdk.getAppId())
                    .appendQueryParameter("config_version", String.valueOf(getConfig().getConfigVersion()))
                    .build().toString();
            // The signature covers the whole URL including its query, so both parameters are added
            // before signing and the very same string is then requested. The body is empty for a
            // GET.
            String signString = TangoSignManager.doSign("GET", "application/json",
                    "application/json", configUrl, "");
            conn = (HttpURLConnection) new URL(configUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("x-scenario-type", "android");
            conn.setRequestProperty("accept", "application/json");
            conn.setRequestProperty("x-tr-signature", signString);
            // A timeout throws into the catch below, which leaves mConfig, the kept JSON and the
            // sync time unchanged.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            int code = conn.getResponseCode();
            // The sync time is not saved on a failed reply, so the next syncConfig(false) tries
            // again without waiting for the interval.
            if (code != HttpURLConnection.HTTP_OK) {
                // A GW.4410 reply stores the server's clock offset, so the next fetch signs right.
                HttpSigner.needRetryForTimeIssue(new String(UrlconncetionUtils.toBytes(conn.getErrorStream())));
                L.d("config sync failed, code:" + code);
                return;
            }
            String result = new String(UrlconncetionUtils.toBytes(conn.getInputStream()), "UTF-8");
            // Saved as soon as a 200 arrives, before the body is checked, so a reply without data
            // still counts as a fetch for the interval.
            TangoSpUtils.getInstance().saveLong(SP_LAST_SYNC_TIME, System.currentTimeMillis());
            GatewayResponse response = Tson.fromJson(result, GatewayResponse.class);
            if (response == null || TextUtils.isEmpty(response.data)) {
                L.d("config sync gave no config: " + result);
                return;
            }
            // Layering comes first, then keeping, then publishing: if layering throws, the catch
            // leaves both the kept JSON and mConfig as they were. The new JSON is layered over the
            // current config, not over fresh defaults.
            TangoConfig config = layer(getConfig(), response.data);
            TangoSpUtils.getInstance().saveString(SP_REMOTE_CONFIG, response.data);
            mConfig = config;
            L.d("config synced: " + config);
        } catch (Exception e) {
            L.e("config sync error:" + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The config with the remote config in remoteJson layered on it; the config itself when
     * there is none.
     */
    private static TangoConfig layer(TangoConfig config, String remoteJson) {
        // A null or empty string returns the very same config instance, not a copy.
        if (TextUtils.isEmpty(remoteJson)) {
            return config;
        }
        return config.newBuilder()
                .setRemoteConfig(Tson.fromJson(remoteJson, TangoRemoteConfig.class)).build();
    }
}
