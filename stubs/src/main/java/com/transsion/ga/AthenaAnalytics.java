// Stand-in for the maker's analytics library, which cannot be had here.
package com.transsion.ga;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the maker's analytics library, of which only getAppVAID is used here: the app's
 * anonymous device id. It is made once per app install and kept in the app's private preferences,
 * so every call gives the same id until the app's data is cleared.
 */
public class AthenaAnalytics {

    private static final String SP_NAME = "athena_analytics";
    private static final String KEY_VAID = "vaid";

    public static synchronized String getAppVAID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String vaid = sp.getString(KEY_VAID, null);
        if (vaid == null) {
            vaid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_VAID, vaid).apply();
        }
        return vaid;
    }
}
