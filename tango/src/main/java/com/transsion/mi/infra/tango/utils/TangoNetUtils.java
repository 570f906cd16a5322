package com.transsion.mi.infra.tango.utils;

public class TangoNetUtils {

    /**
     * return whether network is wifi
     * @return true :network is wifi
     */
    public static boolean isWifi() {
        // Uses the context stored by TangoContextUtils.init.
        return NetworkUtils.getNetworkType(TangoContextUtils.getContext()) == NetworkUtils.NetworkType.NETWORK_WIFI;
    }

}
