/*
 * Reads the active NetworkInfo through ConnectivityManager and turns it into a yes/no availability
 * or a NetworkType. A null context, a missing service or any exception counts as no network.
 */
package com.transsion.mi.infra.tango.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from the system's active network.
 */
public class NetworkUtils {

    /**
     * NETWORK_NO means nothing is connected. NETWORK_UNKNOWN means connected, but over something
     * other than wifi or mobile.
     */
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    /**
     * Uses the context stored by TangoContextUtils.init; false before it.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo(TangoContextUtils.getContext());
        return info != null && info.isConnected();
    }

    /**
     * NETWORK_NO when nothing is connected; ethernet and other types give NETWORK_UNKNOWN.
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network that exists but is still connecting also counts as NETWORK_NO.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // getActiveNetworkInfo throws a SecurityException when the app lacks the network-state
        // permission; that case logs and reads as no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            L.e("get network info fail, e:" + e.getMessage());
            return null;
        }
    }
}
