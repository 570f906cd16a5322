/*
 * Checks that TaUtils.getSecret follows the work mode set by TestCore.start: empty with no mode,
 * and distinct values of at least 16 characters for test and online modes.
 */
package com.transsion.mi.sdk.ta.core.utils;

import static org.junit.Assert.*;

import com.transsion.mi.sdk.ta.core.TAnalyticsCore.WorkMode;
import com.transsion.mi.sdk.ta.core.TestCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaUtilsTest {

    @Test
    public void secretFollowsWorkMode() throws Exception {
        TestCore.start(null);
        assertEquals("", TaUtils.getSecret());
        TestCore.start(WorkMode.MODE_TEST);
        String test = TaUtils.getSecret();
        // Each start replaces the earlier mode, so the two reads differ only by mode.
        TestCore.start(WorkMode.MODE_ONLINE);
        String online = TaUtils.getSecret();
        assertTrue(test.length() >= 16 && online.length() >= 16);
        assertNotEquals(test, online);
    }
}
