package com.transsion.mi.infra.tango.utils;

import com.transsion.mi.sdk.ta.core.utils.ObjectLogUtils;

/**
 * The static field named L shadows the class name here, so L.d inside this class calls the
 * ObjectLogUtils instance tagged "tango_sdk".
 */
public class L {

    private static ObjectLogUtils L =
            new ObjectLogUtils.Builder()
                    .setGlobalTag("tango_sdk")
                    .setLogSwitch(true)
                    .setLogHeadSwitch(false)
                    .setBorderSwitch(false)
                    .create();

    public static void d(Object contents) {
        L.d(contents);
    }

    public static void d(String tag, Object... contents) {
        L.d(tag, contents);
    }

    public static void e(Object contents) {
        L.e(contents);
    }

    public static void e(String tag, Object... contents) {
        L.e(tag, contents);
    }
}
