/*
 * Keeps process-wide static UI state: a foreground flag, and a current session id that stays empty
 * until setSessionId is called; genSessionId makes a random UUID string.
 */
package com.transsion.mi.infra.tango.utils;

import android.util.Log;

import java.util.UUID;

public class UiUtils {
    private static boolean sIsForegroud;

    public static boolean isForegroud() {
        return sIsForegroud;
    }

    public static void setForegroud(boolean foreground) {
        sIsForegroud = foreground;
    }


    private static String sSessionId = "";

    public static String getSessionId() {
        return sSessionId;
    }

    public static void setSessionId(String sessionId) {
        L.d("new sessionId = " + sessionId);
        sSessionId = sessionId;
    }

    public static String genSessionId() {
        try {
            return UUID.randomUUID().toString();
        } catch (Exception e) {
            L.e(Log.getStackTraceString(e));
            // Fallback id is the epoch time in milliseconds, so two failed calls within one
            // millisecond return the same id.
            return String.valueOf(System.currentTimeMillis());
        }
    }
}
