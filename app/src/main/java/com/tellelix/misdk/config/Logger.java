/*
 * Thin pass-through to TangoLog. log and info both write at info level and debug writes at debug
 * level. error always uses the fixed misdk module instead of a caller's tag.
 */
package com.tellelix.misdk.config;

import com.transsion.mi.infra.tango.TangoLog;

/**
 * The app's log: every line goes to tango's log cache (TangoLog), with the tag as its module.
 */
public class Logger {
    private static final String MODULE = "misdk";

    public static void log(String tag, String text) {
        TangoLog.i(tag, text);
    }

    public static void debug(String tag, String text) {
        TangoLog.d(tag, text);
    }

    public static void info(String tag, String text) {
        TangoLog.i(tag, text);
    }

    public static void error(String text) {
        TangoLog.e(MODULE, text);
    }
}
