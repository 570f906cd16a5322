/*
 * Resets TaContext and SpUtils by setting their static fields to null through reflection, then
 * starts core with the Robolectric application when a mode is given.
 */
package com.transsion.mi.sdk.ta.core;

import android.content.Context;

import com.transsion.mi.sdk.ta.core.utils.SpUtils;
import com.transsion.mi.sdk.ta.core.utils.TaContext;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Starts core afresh (TaContext and SpUtils keep the first context in statics); null: unstarted. */
public final class TestCore {

    public static Context start(TAnalyticsCore.WorkMode mode) throws Exception {
        // The clearing must come before init; otherwise TaContext and SpUtils would keep the
        // application from an earlier test.
        clear(TaContext.class, "context");
        clear(SpUtils.class, "INSTANCE");
        Context app = RuntimeEnvironment.getApplication();
        if (mode != null) {
            TAnalyticsCore.init(app, mode);
        }
        return app;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver works because both fields are static; a renamed field makes
        // getDeclaredField throw NoSuchFieldException.
        field.set(null, null);
    }
}
