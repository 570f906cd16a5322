/*
 * Stores and reads string, long and int values in one private SharedPreferences file named by
 * SP_NAME, through a process-wide singleton that keeps the application context. Each accessor
 * opens the preferences lazily on first use and caches them in mSharedPreferences, so later calls
 * reuse that object. Failures never reach the caller: with no context, no preferences or a thrown
 * exception, a save does nothing and a read returns a fallback value.
 */
package com.transsion.mi.sdk.ta.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * SharedPreferences工具类
 */
public class SpUtils {

    public static final String SP_NAME = "t_analytics";
    private Context mContext;
    /**
     * Created once by getInstance; the context passed on any later call is ignored.
     */
    private static SpUtils INSTANCE = null;
    private SharedPreferences mSharedPreferences;

    /**
     * Synchronized so two threads racing on the first call cannot each build an instance.
     */
    public static synchronized SpUtils getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SpUtils(context);
        }
        return INSTANCE;
    }

    private SpUtils(Context context) {
        // Keeps the application context rather than the caller's, so the static singleton does not
        // hold on to an Activity.
        this.mContext = context.getApplicationContext();
    }

    private SharedPreferences getSharedPreferences(Context context) {
        // Below API 24 the cached field is returned if set; from API 24 the file is looked up
        // again on every call, though the accessors only call this while the field is null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getSharedPreferencesOld(context);
        }
        try {
            mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            L.e(e.getMessage());
            // Returning null here lets the caller store null, so the next access tries again.
            return null;
        }
        return mSharedPreferences;

    }

    private SharedPreferences getSharedPreferencesOld(Context context) {
        if (mSharedPreferences != null) {
            return mSharedPreferences;
        }
        // A null context returns null without touching the field.
        if (context == null) {
            return null;
        }
        try {
            mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            // After a failure the field returned is still null, because a filled field would have
            // returned earlier.
            L.e(e.getMessage());
        }
        return mSharedPreferences;
    }

    public void saveString(String key, String value) {
        if (mContext == null) {
            return;
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = getSharedPreferences(mContext);
        }
        if (mSharedPreferences == null) {
            return;
        }
        try {
            // apply() updates memory at once and writes to disk in the background, so a following
            // getString already sees the value.
            mSharedPreferences.edit().putString(key, value).apply();
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }

    public String getString(String key) {
        if (mContext == null) {
            // An empty string stands for both a missing key and an unavailable store, so callers
            // cannot tell the two apart.
            return "";
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = getSharedPreferences(mContext);
        }
        if (mSharedPreferences == null) {
            return "";
        }
        try {
            return mSharedPreferences.getString(key, "");
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return "";
    }

    public void saveLong(String key, long value) {
        if (mContext == null) {
            return;
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = getSharedPreferences(mContext);
        }
        if (mSharedPreferences == null) {
            return;
        }
        try {
            mSharedPreferences.edit().putLong(key, value).apply();
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }

    public long getLong(String key) {
        if (mContext == null) {
            // -1 marks an unavailable store or a read failure, while a key never written reads as
            // 0 below; a fresh install therefore returns 0, not -1.
            return -1;
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = getSharedPreferences(mContext);
        }
        if (mSharedPreferences == null) {
            return -1;
        }
        try {
            // If the key holds a value of another type the platform throws ClassCastException,
            // which the catch turns into -1.
            return mSharedPreferences.getLong(key, 0);
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return -1;
    }

    public void saveInt(String key, int value) {
        if (mContext == null) {
            return;
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = getSharedPreferences(mContext);
        }
        if (mSharedPreferences == null) {
            return;
        }
        try {
            mSharedPreferences.edit().putInt(key, value).apply();
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }

    public int getInt(String key) {
        if (mContext == null) {
            // Same fallbacks as getLong: -1 for no store or a failure, 0 for an absent key.
            return -1;
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = getSharedPreferences(mContext);
        }
        if (mSharedPreferences == null) {
            return -1;
        }
        try {
            return mSharedPreferences.getInt(key, 0);
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return -1;
    }
}
