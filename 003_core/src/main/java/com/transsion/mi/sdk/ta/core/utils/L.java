package com.transsion.mi.sdk.ta.core.utils;

public class L {

    /**
     * This static field shadows the class name L, so L.d and L.e below call this instance, not
     * themselves.
     */
    private static ObjectLogUtils L = new ObjectLogUtils.Builder()
            .setGlobalTag("tanalytics_sdk")
            .setLogSwitch(false)
            .setLogHeadSwitch(false)
            .setBorderSwitch(false)
            .create();

    public static void d(Object msg) {
        L.d(msg);
    }

    public static void d(String format, Object... args) {
        L.d(format,args);

    }

    public static void e(Object msg) {
        L.e(msg);
    }


    public static void e(String format, Object... args) {
        L.e(format,args);
    }
}
