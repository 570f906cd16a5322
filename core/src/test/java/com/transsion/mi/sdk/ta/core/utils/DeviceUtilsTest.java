/*
 * Robolectric tests of DeviceUtils: setUp starts the core in online mode and keeps the shadow of
 * its TelephonyManager, and each test sets the SIM operator, IMEI, subscriber id, Android id or
 * default time zone before checking what DeviceUtils reports. Identifiers must come back as
 * EncoderUtil.EncoderByAlgorithm of the value and never raw, while missing or too short values
 * must give empty strings. tearDown puts back the JVM-wide default time zone.
 */
package com.transsion.mi.sdk.ta.core.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.transsion.mi.sdk.ta.core.TAnalyticsCore.WorkMode;
import com.transsion.mi.sdk.ta.core.TestCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceUtilsTest.SubscriberShadow.class)
public class DeviceUtilsTest {
    private static final String IMEI = "356938035643809";
    private static final String IMSI = "621300123456789";
    private static final String AID = "9774d56d682e549c";
    /**
     * Read when JUnit builds the instance for each test, before that test changes the default, so
     * tearDown restores the zone that was in effect beforehand.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ShadowTelephonyManager tm;

    /** ShadowTelephonyManager lacks the per-SIM getSubscriberId(int) DeviceUtils calls. */
    @Implements(TelephonyManager.class)
    public static class SubscriberShadow extends ShadowTelephonyManager {
        @Implementation
        protected String getSubscriberId(int subId) {
            // Every slot answers with the one id given through setSubscriberId, so the slot
            // argument is ignored.
            return getSubscriberId();
        }
    }

    @Before
    public void setUp() throws Exception {
        tm = shadowOf(TestCore.start(WorkMode.MODE_ONLINE).getSystemService(TelephonyManager.class));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void readsDeviceFacts() {
        // "62130" splits into MCC "621" (the first three digits) and MNC "30" (the rest).
        tm.setSimOperator("62130");
        tm.setImei(0, IMEI);
        tm.setSubscriberId(IMSI);
        // Padded with spaces, while the expected value is the encoding of the bare id, so
        // getAndroidID must trim before encoding.
        Settings.Secure.putString(TaContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, " " + AID + " ");
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));

        assertEquals("621", DeviceUtils.getMcc());
        assertEquals("30", DeviceUtils.getMnc());
        assertEquals(EncoderUtil.EncoderByAlgorithm(IMEI), DeviceUtils.getIMEI(0));
        assertEquals(EncoderUtil.EncoderByAlgorithm(IMSI), DeviceUtils.getIMSI(0));
        assertEquals(EncoderUtil.EncoderByAlgorithm(AID), DeviceUtils.getAndroidID());
        String ids = DeviceUtils.getIMEI(0) + DeviceUtils.getIMSI(0) + DeviceUtils.getAndroidID();
        assertFalse(ids.contains(IMEI) || ids.contains(IMSI) || ids.contains(AID));
        assertEquals("GMT+05:30", DeviceUtils.getTimeZone());
        assertEquals("", DeviceUtils.getOSVersion());
    }

    @Test
    public void shortOrMissingValuesAndNegativeZone() {
        // Two digits are too short for a three-digit MCC, so both parts come back empty rather
        // than partial.
        tm.setSimOperator("62");
        assertEquals("", DeviceUtils.getMcc());
        assertEquals("", DeviceUtils.getMnc());
        tm.setSimOperator(null);
        assertEquals("", DeviceUtils.getMcc());
        assertEquals("", DeviceUtils.getIMSI(0));
        // no IMEI: the device id of the slot is asked instead
        tm.setDeviceId(1, IMEI);
        assertEquals(EncoderUtil.EncoderByAlgorithm(IMEI), DeviceUtils.getIMEI(1));
        // The standard offset is -03:30 and daylight time there is -02:30, so this assertion holds
        // all year only if getTimeZone leaves daylight saving out.
        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
        assertEquals("GMT-03:30", DeviceUtils.getTimeZone());
    }
}
