/*
 * Holds the application context in a static field for the SDK; init must run before getContext,
 * which throws otherwise.
 */
package com.transsion.mi.sdk.ta.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

public class TaContext {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * 初始化
     */
    public static void init(@NonNull Context context) {
        // Only the first init takes effect; later calls return here, even with another context.
        if (TaContext.context != null) {
            return;
        }
        TaContext.context = context.getApplicationContext();
        // Queued after the field is set, so the background task can already reach the context
        // through getContext.
        ThreadManager.executeInBackground(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.getGAId();
            }
        });
    }

    /**
     * 获取 {@link Context}
     *
     * @return {@link Context}
     */
    public static Context getContext() {
        if (context != null) {
            return context;
        } else {
            // Never returns null; a missing init shows up as this exception.
            throw new NullPointerException("u should init first");
        }
    }
}
