/*
 * Checks under Robolectric that the app starts as a MiApplication, that TangoSdk reports the
 * package name as its app id, and that TaContext holds a context. It then logs one line through
 * Logger.info and looks for it in the log files Tango keeps on disk.
 */
package com.tellelix.misdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tellelix.misdk.config.Logger;
import com.transsion.mi.MiApplication;
import com.transsion.mi.infra.tango.TangoSdk;
import com.transsion.mi.infra.tango.bean.LogBean;
import com.transsion.mi.infra.tango.utils.TangoLogUtils;
import com.transsion.mi.sdk.ta.core.utils.TaContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void theApplicationStartsTangoAndAppLinesReachItsCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MiApplication);
        assertEquals(app.getPackageName(), TangoSdk.getAppId());
        assertNotNull(TaContext.getContext());

        Logger.info("AppStartTest", "signed in as ann");
        // Waits up to ten seconds for an empty task on the log executor, so log work queued before
        // it can finish before the files are read; get throws once the time runs out.
        TangoLogUtils.getSingleExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
        boolean cached = false;
        for (String file : TangoLogUtils.getLogFiles()) {
            for (LogBean line : TangoLogUtils.getLogsFromFile(file)) {
                // The stored body is expected as tag, colon, space, then message, at level INFO;
                // once one line in any file matches, the flag stays true.
                cached |= "INFO".equals(line.level) && line.body.equals("AppStartTest: signed in as ann");
            }
        }
        assertTrue(cached);
    }
}
