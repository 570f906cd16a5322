/*
 * Reads app, locale, SIM, identifier and hardware facts, mostly through the Context held by
 * TaContext. Most readers catch failures and return an empty string or 0 instead of throwing. The
 * advertising ID, Android ID and OS version are cached in static fields once a non-empty value is
 * read, so an empty result is retried on the next call. Non-empty Android ID and IMSI values, and
 * IMEIs of at least 15 characters, pass through EncoderUtil.EncoderByAlgorithm before they are
 * returned. Hidden or per-SIM platform methods are reached by reflection.
 */
package com.transsion.mi.sdk.ta.core.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.TimeZone;

public class DeviceUtils {
    /**
     * Cache for getOSVersion; it stays empty until a property read returns text.
     */
    private static String osVersion = "";

    public static String getVersionName() {
        String versionName = "";
        try {
            Context context = TaContext.getContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode() {
        int versionCode = 0;
        try {
            Context context = TaContext.getContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                // Uses the int versionCode field; failures leave 0.
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getTimeZone() {
        String result = "";
        try {
            // getRawOffset ignores daylight saving, so the string reflects standard time only.
            int timeOffsetMillis =
                    TimeZone.getDefault().getRawOffset();

            // Example: a raw offset of 19,800,000 ms is 330 minutes, giving "GMT+05:30".
            result = createGmtOffsetString(true, true, timeOffsetMillis);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Advertising ID cache; empty or null means it has not been read yet or the read failed, so
     * the next call asks again.
     */
    private static String mGAId = "";

    public static String getGAId() {
        if (mGAId != null && mGAId.length() != 0) {
            L.d("get cached gaid " + mGAId);
        } else {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(TaContext.getContext());
                // A null id is stored as it is and fetched again next time, because the check
                // above treats null as missing.
                mGAId = adInfo.getId();
            } catch (Exception e) {
                L.e("advertisingId exception " + e.toString());
                e.printStackTrace();
            }
        }
        return mGAId;
    }

    private static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division drops leftover seconds; e.g. -12,600,000 ms becomes -210 minutes, then
        // sign '-' and 210, printed as "GMT-03:30".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Nine chars fit the longest form, "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros up to count digits but never truncates; e.g. count 2 with value 5 gives
     * "05", while value 123 stays "123".
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    private static boolean isCurrentMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static String getCountryZipCode(Context context) {
        // Returns the locale's country code, such as "US", or empty if the locale has none; there
        // is no try block, so a null context throws.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getMcc() {
        String result = "";
        String simOperator = getSimOperator();
        if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 3) {
            // The SIM operator string is the MCC followed by the MNC digits; e.g. "310260" gives
            // MCC "310" here and MNC "260" below.
            result = simOperator.substring(0, 3);
        }
        return result;
    }

    public static String getMnc() {
        String result = "";
        String simOperator = getSimOperator();
        if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 3) {
            // Exactly three characters leave an empty MNC.
            result = simOperator.substring(3);
        }
        return result;
    }

    public static String getSimOperator() {
        String result = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) TaContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                result = "";
            } else {
                result = telephonyManager.getSimOperator();
            }
        } catch (Exception e) {
            // Exceptions such as a SecurityException end here as an empty string.
            return "";
        }
        return result;
    }

    private static String mAndroidId = "";

    public static String getAndroidID() {
        // Only a non-empty encoded value is cached, and the lookup has no try block, so resolver
        // failures propagate.
        if (!TextUtils.isEmpty(mAndroidId)) {
            return mAndroidId;
        }
        ContentResolver contentResolver = TaContext.getContext().getContentResolver();
        String id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            id = id.trim();
        }
        mAndroidId = TextUtils.isEmpty(id) ? "" : EncoderUtil.EncoderByAlgorithm(id);
        return mAndroidId;
    }

    public static String getIMEI(int simIndex) {
        try {
            TelephonyManager tm = (TelephonyManager) TaContext.getContext().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "";
            // If getImei(int) does not exist, the catch returns "" before getDeviceId(int) is
            // tried; the fallback runs only when getImei returns empty.
            Method getImeiMethod = tm.getClass().getMethod("getImei", int.class);
            imei = (String) getImeiMethod.invoke(tm, simIndex);
            if (TextUtils.isEmpty(imei)) {
                Method getDeviceIdMethod = tm.getClass().getMethod("getDeviceId", int.class);
                imei = (String) getDeviceIdMethod.invoke(tm, simIndex);
            }
            // Values shorter than 15 characters are returned without encoding.
            if (!TextUtils.isEmpty(imei) && imei.length() >= 15) {
                imei = EncoderUtil.EncoderByAlgorithm(imei);
            }
            return imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOSVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            try {
                @SuppressLint("PrivateApi")
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method getter = systemProperties.getMethod("get", String.class, String.class);
                // Reads "ro.tranos.version", then "ro.os_product.version" if that is empty; when
                // both are empty nothing is cached and the next call reads again.
                osVersion = (String) getter.invoke(null, "ro.tranos.version", "");
                if (TextUtils.isEmpty(osVersion)) {
                    osVersion = (String) getter.invoke(null, "ro.os_product.version", "");
                }
            } catch (Exception e) {
            }
        }
        return osVersion;
    }

    public static String getIMSI(int simIndex) {
        try {
            TelephonyManager tm = (TelephonyManager) TaContext.getContext().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Method getSubscriberIdMethod = tm.getClass().getMethod("getSubscriberId", int.class);
            // getSubscriberId(int) is invoked reflectively for the given SIM slot; a missing
            // method or a permission error gives "".
            String imsi = (String) getSubscriberIdMethod.invoke(tm, simIndex);
            if (TextUtils.isEmpty(imsi)) {
                return "";
            } else {
                return EncoderUtil.EncoderByAlgorithm(imsi);
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static long getTotalRAM(Context context) {
        long size = 0;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // totalMem is in bytes.
            size = mi.totalMem;
        } catch (Exception e) {
            return 0;
        }
        return size;
    }

    public static long getTotalROM(Context context) {
        long size = 0;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Total size in bytes of the data partition; the context argument is not used.
            size = stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
        return size;
    }

    public static String getBatteryCapacity(Context context) {
        double batteryCapacity = 0;
        try {
            // pkg: com.android.internal.os.PowerProfile
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
            batteryCapacity = (double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getBatteryCapacity").invoke(powerProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Formats the double directly, e.g. 5000.0 becomes "5000.0 mAh"; failures give "0.0 mAh".
        return batteryCapacity + " mAh";
    }
}
