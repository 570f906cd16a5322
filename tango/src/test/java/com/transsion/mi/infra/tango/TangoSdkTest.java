/*
 * Robolectric tests that run tango against the GatewayServer stub on loopback. setUp resets
 * tango's statics by reflection, starts a fresh gateway, points tango.gateway at it and sets a
 * connected mobile network. Each test drives TangoSdk and TangoLog, then calls flush before
 * checking. flush waits for TangoLogUtils' single executor, where writes, syncs and uploads are
 * queued. Checks read the cached day files or what the gateway recorded. apply serves a remote
 * config and forces a sync, so a test can change one setting at a time.
 */
package com.transsion.mi.infra.tango;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.transsion.json.Tson;
import com.transsion.mi.infra.tango.bean.LogBean;
import com.transsion.mi.infra.tango.bean.TangoRemoteConfig;
import com.transsion.mi.infra.tango.config.TangoConfig;
import com.transsion.mi.infra.tango.config.TangoConfigManager;
import com.transsion.mi.infra.tango.log.TangoLogManager;
import com.transsion.mi.infra.tango.utils.TangoContextUtils;
import com.transsion.mi.infra.tango.utils.TangoLogUtils;
import com.transsion.mi.infra.tango.utils.TangoSpUtils;
import com.transsion.mi.infra.tango.utils.UiUtils;
import com.transsion.mi.sdk.ta.core.utils.SpUtils;
import com.transsion.mi.sdk.ta.core.utils.TaContext;
import com.transsion.mi.sdk.ta.core.utils.TaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class TangoSdkTest {
    /**
     * Used both as the gateway's clock skew and to move kept times back.
     */
    private static final long HOUR = 3600000L;

    private Application app;
    private GatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        // The app's statics outlive a test under Robolectric: start each test as a fresh process.
        Object[][] statics = {{TangoSdk.class, "isInited", false}, {TangoSdk.class, "isRegisterted", false},
                {TangoSdk.class, "sLifecycleCallback", null}, {TangoContextUtils.class, "context", null},
                {TaContext.class, "context", null}, {TangoSpUtils.class, "INSTANCE", null},
                {SpUtils.class, "INSTANCE", null}, {TangoConfigManager.class, "sInstance", null},
                {UiUtils.class, "sSessionId", ""}};
        // Fields are found by name, so renaming any of them in the main code makes setUp fail with
        // NoSuchFieldException.
        for (Object[] s : statics) {
            Field field = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            field.setAccessible(true);
            field.set(null, s[2]);
        }
        app = RuntimeEnvironment.getApplication();
        gateway = new GatewayServer();
        // fetchConfig reads this property on every fetch, so it must be set before init queues its
        // first sync.
        System.setProperty("tango.gateway", gateway.getUrl());
        // Mobile rather than wifi, so that upload(false) proceeds while the default config holds
        // back auto-upload.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
    }

    @After
    public void tearDown() throws Exception {
        // Flushing before stop lets queued work finish while the gateway still answers.
        flush();
        gateway.stop();
        System.clearProperty("tango.gateway");
    }

    @Test
    public void activityStartBeginsSessionKeptThroughShortBackground() {
        TangoSdk.init(app, "app1");
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        String session = TangoSdk.getSessionId();
        assertFalse(session.isEmpty());
        activity.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        activity.restart();
        assertEquals(session, TangoSdk.getSessionId());
        activity.pause().stop();
        // After 20 seconds in the background the session is kept and after 31 seconds a new one
        // starts, so the session timeout lies between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        activity.restart();
        assertNotEquals(session, TangoSdk.getSessionId());
    }

    @Test
    public void logLinesAreCachedWithLevelSessionAndLimits() throws Exception {
        TangoSdk.init(app, "app1");
        Robolectric.buildActivity(Activity.class).setup();
        // With the default config this DEBUG line reaches no file, since uploadDebugLog is off.
        TangoLog.d("m", "debug before debug lines are allowed");
        flush();
        assertTrue(cached().isEmpty());

        TangoRemoteConfig remote = remote();
        remote.uploadDebugLog = true;
        remote.logMaxLength = 200;
        apply(remote);
        TangoLog.d("m", "d");
        TangoLog.v("m", "v");
        TangoLog.i("m", "i");
        // The body is "m: w": with three arguments, the first one does not enter the body.
        TangoLog.w("app1", "m", "w");
        // 500 characters plus "m: " gives 503, cut to the 200 set above.
        TangoLog.e("m", new String(new char[500]).replace('\0', 'x'));
        flush();
        List<LogBean> logs = cached();
        List<String> levels = new ArrayList<>();
        for (LogBean log : logs) {
            levels.add(log.level);
            assertEquals(TangoSdk.getSessionId(), log.sessionId);
        }
        // One executor keeps the lines in call order; the day files are read oldest first.
        assertEquals(Arrays.asList("DEBUG", "VERBOSE", "INFO", "WARN", "ERROR"), levels);
        assertEquals("m: w", logs.get(3).body);
        assertEquals(200, logs.get(4).body.length());

        // With the function off, log returns at once, so the count stays at 5.
        remote.functionOn = false;
        apply(remote);
        TangoLog.e("m", "off");
        flush();
        assertEquals(5, cached().size());
    }

    @Test
    public void uploadLogSendsCachedLinesSignedAndEmptiesCache() throws Exception {
        TangoSdk.init(app, "app1");
        TangoLog.i("login", "signed in");
        TangoLog.e("login", "failed once");
        flush();
        assertEquals("ok", upload(false));
        // Lets anything the upload queued on the executor finish before the cache is checked.
        flush();

        List<JsonObject> logs = gateway.getLogs();
        assertEquals(2, logs.size());
        assertEquals("INFO", logs.get(0).get("level").getAsString());
        assertEquals("login: failed once", logs.get(1).get("body").getAsString());
        assertTrue(logs.get(0).has("session_id"));
        assertEquals("app1", gateway.getResource().get("app_id").getAsString());
        assertEquals(app.getPackageName(), gateway.getResource().get("pkg").getAsString());
        // Same "millis|2|sign" form that GatewayServer parses for its clock check.
        assertTrue(gateway.getSignature().matches("\\d+\\|2\\|.+"));
        assertTrue(TangoLogUtils.getLogFiles().isEmpty());
        assertEquals("no cached logs", upload(false));
    }

    @Test
    public void uploadPastSizeLimitKeepsUnsentFilesForNextUpload() throws Exception {
        String today = logToday();
        long day = Long.parseLong(today.replace(".txt", ""));
        File dir = new File(app.getFilesDir(), "tango_logs");
        // 1100K + 1000K passes the default 2048K upload limit: the second file waits.
        for (int i = 2; i > 0; i--) {
            LogBean bean = new LogBean();
            bean.level = "INFO";
            // The day-2 file holds 1100K of '2' and the day-1 file 1000K of '1'. Together they
            // pass 2048K, so the first upload sends only day-2 and the second sends day-1, whose
            // body starts "111".
            bean.body = new String(new char[(900 + 100 * i) * 1024]).replace('\0', (char) ('0' + i));
            Files.write(new File(dir, (day - i) + ".txt").toPath(), (Tson.toJson(bean) + "\n").getBytes());
        }
        assertEquals("ok", upload(false));
        flush();
        assertEquals(1, gateway.getLogs().size());
        // The unsent older file and today's file stay in the cache, oldest first.
        assertEquals(Arrays.asList((day - 1) + ".txt", today), TangoLogUtils.getLogFiles());

        assertEquals("ok", upload(false));
        flush();
        List<JsonObject> logs = gateway.getLogs();
        assertEquals(3, logs.size());
        assertTrue(logs.get(1).get("body").getAsString().startsWith("111"));
        assertEquals("m: today", logs.get(2).get("body").getAsString());
        assertTrue(TangoLogUtils.getLogFiles().isEmpty());
    }

    @Test
    public void uploadLogRefusesWithoutSuitableNetwork() throws Exception {
        TangoSdk.init(app, "app1");
        TangoLog.i("m", "x");
        flush();
        // -1 makes setNetwork clear the active network.
        setNetwork(-1);
        assertEquals("no network", upload(false));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals("mobile network upload is not supported", upload(true));
        // Both refusals happen before any request is made, so the gateway counts no upload.
        assertEquals(0, gateway.getUploadCount());
    }

    @Test
    public void clockRejectionStoresTimeOffsetThatNextUploadSignsWith() throws Exception {
        TangoSdk.init(app, "app1");
        // Lets init's queued config sync finish before the gateway's clock is skewed, so only the
        // upload below meets the check.
        flush();
        gateway.setClock(HOUR, TaUtils.getSecret());
        TangoLog.i("m", "x");
        flush();
        // The 403 GW.4410 reply carries the gateway's time; the stored offset must land within a
        // minute of the one-hour skew.
        assertEquals("upload logs http request failed", upload(false));
        long offset = SpUtils.getInstance(app).getLong("time_offset");
        assertTrue(String.valueOf(offset), Math.abs(offset - HOUR) < 60000);
        // Signed with the stored offset, the time now falls within the gateway's five minutes.
        assertEquals("ok", upload(false));
        assertEquals(1, gateway.getLogs().size());
    }

    @Test
    public void servedConfigIsSyncedAndKeptUntilRefreshInterval() throws Exception {
        TangoRemoteConfig remote = remote();
        remote.logMaxLength = 300;
        remote.onlyWifi = false;
        remote.configVersion = 3;
        // Served before init, so the sync that init queues already receives it.
        gateway.setConfig(Tson.toJson(remote));
        TangoSdk.init(app, "app1");
        flush();
        TangoConfig config = TangoConfigManager.getInstance().getConfig();
        assertEquals(300, config.getLogMaxLength());
        assertFalse(config.isOnlyWifi());
        assertEquals(3, config.getConfigVersion());
        assertTrue(gateway.getSignature().matches("\\d+\\|2\\|.+"));

        // Still within the refresh interval, so no second request; rewinding the sync time by a
        // full interval makes the next call due.
        TangoConfigManager.getInstance().syncConfig(false);
        flush();
        assertEquals(1, gateway.getConfigRequestCount());
        rewind("tango_last_config_sync_time", remote.refreshInterval);
        TangoConfigManager.getInstance().syncConfig(false);
        flush();
        assertEquals(2, gateway.getConfigRequestCount());
        // A new start reads the kept config before any fetch.
        Field instance = TangoConfigManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(300, TangoConfigManager.getInstance().getConfig().getLogMaxLength());
    }

    @Test
    public void autoUploadRunsOnInitAndConnectivityChangeOnlyWhenConfigAllows() throws Exception {
        // Started from an activity, tango registers its receiver on the application instead.
        final List<Context> registeredOn = new ArrayList<>();
        // The wrapper records receiver registrations made on it; the empty list shows tango
        // registered elsewhere, so broadcasts sent to app still reach its receiver.
        TangoSdk.init(new ContextWrapper(Robolectric.buildActivity(Activity.class).setup().get()) {
            @Override
            public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
                registeredOn.add(this);
                return super.registerReceiver(receiver, filter);
            }
        }, "app1");
        assertTrue(registeredOn.isEmpty());
        TangoLog.i("m", "x");
        connectivityChanged();
        assertEquals(0, gateway.getUploadCount()); // the default config wants wifi
        setNetwork(ConnectivityManager.TYPE_WIFI);
        connectivityChanged();
        assertEquals(1, gateway.getUploadCount());

        TangoLog.i("m", "y");
        // The second init, still within the auto-upload interval, sends nothing; rewinding the
        // kept upload time by four hours makes the third init upload.
        TangoSdk.init(app, "app1");
        flush();
        assertEquals(1, gateway.getUploadCount()); // within the 4 h interval
        rewind("tango_last_log_upload_time", 4 * HOUR);
        TangoSdk.init(app, "app1");
        flush();
        assertEquals(2, gateway.getUploadCount());

        TangoRemoteConfig remote = remote();
        // With auto-upload off, even an interval of 0 on wifi sends nothing.
        remote.autoUpload = false;
        remote.autoUploadInterval = 0;
        apply(remote);
        TangoLog.i("m", "z");
        connectivityChanged();
        assertEquals(2, gateway.getUploadCount());
    }

    @Test
    public void cleanUpKeepsTodayDropsOutdatedAndAllWhenFunctionOff() throws Exception {
        String today = logToday();
        long day = Long.parseLong(today.replace(".txt", ""));
        File dir = new File(app.getFilesDir(), "tango_logs");
        // Cleanup with the default cache duration drops the file eight days old and keeps the one
        // six days old and today's.
        Files.write(new File(dir, (day - 8) + ".txt").toPath(), "{}\n".getBytes());
        Files.write(new File(dir, (day - 6) + ".txt").toPath(), "{}\n".getBytes());
        TangoLogManager.cleanUp();
        flush();
        assertEquals(Arrays.asList((day - 6) + ".txt", today), TangoLogUtils.getLogFiles());

        TangoRemoteConfig remote = remote();
        remote.functionOn = false;
        apply(remote);
        TangoLogManager.cleanUp();
        flush();
        assertTrue(TangoLogUtils.getLogFiles().isEmpty());
    }

    /** Starts tango and caches one line today; gives today's file name. */
    private String logToday() throws Exception {
        TangoSdk.init(app, "app1");
        TangoLog.i("m", "today");
        flush();
        // Today's file is the only one right after this first line.
        return TangoLogUtils.getLogFiles().get(0);
    }

    /** A remote config holding the defaults. */
    private static TangoRemoteConfig remote() {
        // Copies every default, so a test changes only the fields it sets. onlyWifi and autoUpload
        // are fixed at true.
        TangoConfig defaults = new TangoConfig();
        TangoRemoteConfig remote = new TangoRemoteConfig();
        remote.functionOn = true;
        remote.refreshInterval = defaults.getRefreshInterval();
        remote.onlyWifi = true;
        remote.autoUpload = true;
        remote.autoUploadInterval = defaults.getAutoUploadInterval();
        remote.logMaxLength = defaults.getLogMaxLength();
        remote.logFileMaxSize = defaults.getLogFileMaxSize();
        remote.logCacheMaxSize = defaults.getLogCacheMaxSize();
        remote.logCacheMaxDuration = defaults.getLogCacheMaxDuration();
        remote.uploadMaxSize = defaults.getUploadMaxSize();
        return remote;
    }

    private void apply(TangoRemoteConfig remote) throws Exception {
        gateway.setConfig(Tson.toJson(remote));
        TangoConfigManager.getInstance().syncConfig(true);
        flush();
    }

    /** Moves a time kept in tango's preferences back, as if that much time had passed. */
    private static void rewind(String key, long millis) {
        // Moves the kept time back by millis, so the next interval check sees that much time as
        // passed.
        TangoSpUtils.getInstance().saveLong(key, TangoSpUtils.getInstance().getLong(key) - millis);
    }

    private void setNetwork(int type) {
        // A negative type clears the active network; any other value gives a connected network of
        // that type.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private void connectivityChanged() throws Exception {
        // The receiver runs on the main looper, so idle delivers the broadcast; flush then waits
        // for work the receiver queued.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        flush();
    }

    /** Waits for the queued log writes, syncs, uploads and cleanups. */
    private static void flush() throws Exception {
        // The empty task can only run after everything queued before it, so get returns once that
        // work is done. After 60 seconds get throws a TimeoutException.
        TangoLogUtils.getSingleExecutor().submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(60, TimeUnit.SECONDS);
    }

    private static List<LogBean> cached() {
        List<LogBean> logs = new ArrayList<>();
        for (String name : TangoLogUtils.getLogFiles()) {
            logs.addAll(TangoLogUtils.getLogsFromFile(name));
        }
        return logs;
    }

    private static String upload(boolean onlyWifi) throws Exception {
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
        TangoSdk.uploadLog(onlyWifi, new TangoSdk.UploadListener() {
            @Override
            public void onSuccess() {
                result.add("ok");
            }

            @Override
            public void onFail(String err) {
                result.add(err);
            }
        });
        // The listener may answer on another thread; poll gives null after 60 seconds, which fails
        // the test's assertEquals.
        return result.poll(60, TimeUnit.SECONDS);
    }
}
