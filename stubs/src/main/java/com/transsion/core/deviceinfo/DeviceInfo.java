// Stand-in for the maker's device-info library, which cannot be had here.
package com.transsion.core.deviceinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.transsion.api.ApiManager;

/**
 * Stand-in for the maker's device-info library: reads the IMEI and IMSI raw from the phone's
 * TelephonyManager, through the context kept by ApiManager.init. Gives null before that init,
 * without a phone service, or when the app may not read the phone state.
 */
public class DeviceInfo {

    public static String getIMEI() {
        TelephonyManager telephony = telephony();
        try {
            return telephony == null ? null : telephony.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getIMSI() {
        TelephonyManager telephony = telephony();
        try {
            return telephony == null ? null : telephony.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static TelephonyManager telephony() {
        Context context = ApiManager.getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
