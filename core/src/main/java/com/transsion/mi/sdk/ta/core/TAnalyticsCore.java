/*
 * Holds the core's process-wide settings in statics: init stores the work mode and passes the
 * context to TaContext, and until init runs getWorkMode reports MODE_ONLINE.
 */
package com.transsion.mi.sdk.ta.core;

import android.content.Context;

import com.transsion.mi.sdk.ta.core.utils.TaContext;

/**
 * Starts the core part: keeps the work mode that picks the secret, and the application context.
 */
public class TAnalyticsCore {

    public enum WorkMode {
        MODE_TEST,
        MODE_ONLINE
    }

    private static WorkMode workMode = WorkMode.MODE_ONLINE;

    public static void init(Context context, WorkMode mode) {
        workMode = mode;
        TaContext.init(context);
    }

    public static WorkMode getWorkMode() {
        return workMode;
    }
}
