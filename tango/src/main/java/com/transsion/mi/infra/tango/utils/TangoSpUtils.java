/*
 * Wraps the private SharedPreferences file tango_sdk behind a lazily created singleton that reads
 * and writes string, long and int values. Each accessor first needs a context, then lazily fetches
 * the preferences, and turns any missing piece or exception into a default value instead of an
 * error. Writes use apply, so they return before the data reaches disk.
 */
package com.transsion.mi.infra.tango.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class TangoSpUtils {

    private SharedPreferences mSharedPreferences;
    private Context mContext;

    public static final String SP_NAME = "tango_sdk";

    private static volatile TangoSpUtils INSTANCE;

    private TangoSpUtils(Context context) {
        if (context == null) {
            return;
        }

        mContext = context.getApplicationContext();
    }

    /**
     * The context is read from TangoContextUtils only when the instance is first created. If that
     * happens before init, the instance keeps a null context and every call returns a default.
     */
    public static synchronized TangoSpUtils getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new TangoSpUtils(TangoContextUtils.getContext());
        }

        return INSTANCE;
    }

    public void saveString(String key, String data) {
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
            mSharedPreferences.edit().putString(key, data).apply();

        } catch (Exception e) {
        }
    }

    /**
     * get string value from Sp
     */
    public String getString(String key) {
        // Returns an empty string both for a missing key and when the preferences cannot be read.
        if (mContext == null) {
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
        }
        return "";
    }

    public void saveLong(String key, long data) {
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
            mSharedPreferences.edit().putLong(key, data).apply();
        } catch (Exception e) {
        }
    }

    /**
     * get long value from Sp
     */
    public long getLong(String key) {
        // A stored value of -1 cannot be told apart from the unavailable case, while a missing key
        // gives 0.
        if (mContext == null) {
            return -1;
        }

        if (mSharedPreferences == null) {
            mSharedPreferences = getSharedPreferences(mContext);
        }

        if (mSharedPreferences == null) {
            return -1;
        }

        try {
            return mSharedPreferences.getLong(key, 0);
        } catch (Exception e) {
        }

        return -1;
    }

    public void saveInt(String key, int data) {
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
            mSharedPreferences.edit().putInt(key, data).apply();
        } catch (Exception e) {
        }
    }

    /**
     * get int value from Sp
     */
    public int getInt(String key) {
        // Uses the same defaults as getLong: 0 for a missing key, and -1 when preferences are
        // unavailable or reading throws.
        if (mContext == null) {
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
            // ignore
        }

        return -1;
    }

    /**
     * Below API 24 an already fetched instance is reused; from API 24 it is fetched again on each
     * call, though the accessors only call this while the field is null. Returns null when no
     * context is given or when the fetch fails.
     */
    private SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (mSharedPreferences != null) {
                return mSharedPreferences;
            }

            try {
                mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            } catch (Exception e) {

            }

            return mSharedPreferences;
        } else {
            try {
                mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                return mSharedPreferences;
            } catch (Exception e) {

            }
            return null;
        }
    }

}
