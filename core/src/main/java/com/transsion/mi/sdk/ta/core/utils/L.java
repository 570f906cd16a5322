/*
 * Static logging front that forwards each call to one shared ObjectLogUtils, built at class load
 * with tag "tanalytics_sdk" and its log switch set to false.
 */
package com.transsion.mi.sdk.ta.core.utils;

public class L {

    private static ObjectLogUtils LOG = new ObjectLogUtils.Builder()
            .setGlobalTag("tanalytics_sdk")
            .setLogSwitch(false)
            .setLogHeadSwitch(false)
            .setBorderSwitch(false)
            .create();

    public static void d(Object msg) {
        LOG.d(msg);
    }

    /**
     * A call such as d("x") with no extra arguments binds to d(Object), since Java tries
     * non-varargs overloads first.
     */
    public static void d(String format, Object... args) {
        LOG.d(format,args);

    }

    public static void e(Object msg) {
        LOG.e(msg);
    }


    public static void e(String format, Object... args) {
        LOG.e(format,args);
    }
}
