/*
 * Chooses a secret string from TAnalyticsCore's current work mode, returning an empty string for
 * any other mode or on error.
 */
package com.transsion.mi.sdk.ta.core.utils;

import android.content.Context;

import com.transsion.mi.sdk.ta.core.TAnalyticsCore;

public class TaUtils {
    public static String getSecret() {
        try {
            // getContext throws when TaContext.init has not run; the catch below turns that into
            // an empty string.
            Context context = TaContext.getContext();
            if (context == null) {
                return "";
            }

            switch (TAnalyticsCore.getWorkMode()) {
                case MODE_TEST:
                    return "YOUR_TEST_SECRET";
                case MODE_ONLINE:
                    return "YOUR_ONLINE_SECRET";
                default:
                    return "";
            }
        } catch (Exception e) {
            L.e(e);
        }
        return "";
    }
}
