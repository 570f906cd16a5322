/*
 * Static logging front that reuses the core ObjectLogUtils with a "tango_sdk" tag and, unlike the
 * core wrapper, its log switch set to true; one shared instance is built at class load.
 */
package com.transsion.mi.infra.tango.utils;

import com.transsion.mi.sdk.ta.core.utils.ObjectLogUtils;

public class L {

    private static ObjectLogUtils LOG =
            new ObjectLogUtils.Builder()
                    .setGlobalTag("tango_sdk")
                    .setLogSwitch(true)
                    .setLogHeadSwitch(false)
                    .setBorderSwitch(false)
                    .create();

    public static void d(Object contents) {
        LOG.d(contents);
    }

    public static void d(String tag, Object... contents) {
        LOG.d(tag, contents);
    }

    public static void e(Object contents) {
        LOG.e(contents);
    }

    /**
     * A lone argument picks e(Object) instead, as Java tries non-varargs overloads first.
     */
    public static void e(String tag, Object... contents) {
        LOG.e(tag, contents);
    }
}
