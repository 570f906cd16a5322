/*
 * Static log helpers for the tango module. Each method forwards the module tag and contents to
 * TangoLogUtils.log, together with a fixed level name. The two-argument and three-argument
 * overloads pass the same level name for the same method letter.
 */
package com.transsion.mi.infra.tango;

import com.transsion.mi.infra.tango.utils.TangoLogUtils;

/**
 * log utils for tango module
 */

public class TangoLog {
    /**
     * The five letters map to the level strings DEBUG, VERBOSE, INFO, WARN and ERROR.
     */
    public static void d(String appId, String module, Object contents) {
        TangoLogUtils.log("DEBUG", module, contents);
    }

    public static void v(String appId, String module, Object contents) {
        TangoLogUtils.log("VERBOSE", module, contents);
    }

    public static void i(String appId, String module, Object contents) {
        TangoLogUtils.log("INFO", module, contents);
    }

    public static void w(String appId, String module, Object contents) {
        TangoLogUtils.log("WARN", module, contents);
    }

    public static void e(String appId, String module, Object contents) {
        TangoLogUtils.log("ERROR", module, contents);
    }

    /**
     * Same level string as the three-argument d, so output from both forms carries the same level.
     */
    public static void d(String module, Object contents) {
        TangoLogUtils.log("DEBUG", module, contents);
    }

    public static void v(String module, Object contents) {
        TangoLogUtils.log("VERBOSE", module, contents);
    }

    public static void i(String module, Object contents) {
        TangoLogUtils.log("INFO", module, contents);
    }

    public static void w(String module, Object contents) {
        TangoLogUtils.log("WARN", module, contents);
    }

    public static void e(String module, Object contents) {
        TangoLogUtils.log("ERROR", module, contents);
    }
}
