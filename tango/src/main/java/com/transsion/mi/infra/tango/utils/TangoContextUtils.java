/*
 * Holds one application context for the SDK: the first init call wins, later calls are ignored,
 * and getContext returns null until init runs.
 */
package com.transsion.mi.infra.tango.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

public class TangoContextUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void init(@NonNull Context context) {
        if (TangoContextUtils.context != null) {
            return;
        }

        TangoContextUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
