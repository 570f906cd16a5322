/*
 * log runs the config checks on the caller's thread, fills a LogBean and queues write on the
 * single executor. write appends one JSON line to the day file, but only while both the day-file
 * cap and the whole-cache cap hold. The listing, reading, sizing and deleting helpers work on the
 * same tango_logs folder under getFilesDir. Each returns empty, zero or nothing when there is no
 * context or the folder cannot be made.
 */
package com.transsion.mi.infra.tango.utils;

import android.content.Context;
import android.util.Log;

import com.transsion.json.Tson;
import com.transsion.mi.infra.tango.bean.LogBean;
import com.transsion.mi.infra.tango.config.TangoConfig;
import com.transsion.mi.infra.tango.config.TangoConfigManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Caches log lines in day files in the app's private storage: one file per day, named by the day
 * number (epoch milliseconds / 86400000) plus ".txt", one LogBean as JSON per line. Writes run on
 * the single executor, as do uploads and cleanups, so they never overlap.
 */
public class TangoLogUtils {

    private static final String LOG_DIR = "tango_logs";
    /**
     * Day numbers count UTC days, so a new file starts at UTC midnight, not local midnight.
     * Example: timestamp 1,700,000,000,000 / 86,400,000 = 19675 (rest 80,000,000), so the file is
     * "19675.txt".
     */
    public static final long DAY_MILLIS = 86400000L;

    /**
     * One thread with an unbounded FIFO queue: tasks run strictly in the order they were queued,
     * which is why a test can wait for all earlier work by submitting an empty task.
     */
    private static final ExecutorService sSingleExecutor = Executors.newSingleThreadExecutor();

    public static ExecutorService getSingleExecutor() {
        return sSingleExecutor;
    }

    /**
     * Applies the current config: nothing with the function off or before TangoSdk.init; the body
     * ("module: contents") cut to getLogMaxLength; logcat only with the console switch on; DEBUG
     * and VERBOSE lines cached only with uploadDebugLog on; no line past the file or cache size
     * (in K, 1024 is 1M).
     */
    public static void log(String level, String module, Object contents) {
        // The config is read on every call, so a synced config applies from the next line on.
        TangoConfig config = TangoConfigManager.getInstance().getConfig();
        if (!config.isFunctionOn() || TangoContextUtils.getContext() == null) {
            return;
        }
        String body = module + ": " + contents;
        // The cut counts the "module: " prefix too. Example: module "m" and 500 characters give
        // 503, which a max of 200 cuts to 200.
        if (body.length() > config.getLogMaxLength()) {
            body = body.substring(0, config.getLogMaxLength());
        }
        // Logcat output happens before the debug filter, so DEBUG and VERBOSE lines reach logcat
        // even when they are not cached.
        if (config.isLogConsoleOn()) {
            Log.println(getPriority(level), module, body);
        }
        if (!config.isUploadDebugLog() && ("DEBUG".equals(level) || "VERBOSE".equals(level))) {
            return;
        }
        final LogBean bean = new LogBean();
        bean.level = level;
        // The time and session are taken when log is called, not when the queued write runs, so a
        // line logged just before midnight still goes to that day's file.
        bean.timestamp = System.currentTimeMillis();
        bean.body = body;
        bean.sessionId = UiUtils.getSessionId();
        // K to bytes: 1024K becomes 1,048,576. The values are fixed now, so a later config change
        // does not affect lines already queued.
        final long fileMaxBytes = config.getLogFileMaxSize() * 1024;
        final long cacheMaxBytes = config.getLogCacheMaxSize() * 1024;
        sSingleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                write(bean, fileMaxBytes, cacheMaxBytes);
            }
        });
    }

    private static void write(LogBean bean, long fileMaxBytes, long cacheMaxBytes) {
        File dir = getLogDir();
        if (dir == null) {
            return;
        }
        File file = new File(dir, bean.timestamp / DAY_MILLIS + ".txt");
        byte[] line = (Tson.toJson(bean) + "\n").getBytes(StandardCharsets.UTF_8);
        // A missing file has length 0. Example: a 1,048,000-byte file plus a 600-byte line gives
        // 1,048,600, over a 1,048,576 cap, so the line is dropped; files never rotate, but a
        // later, shorter line may still fit.
        if (file.length() + line.length > fileMaxBytes) {
            L.d("log file full: " + file.getName());
            return;
        }
        // The total is summed over every day file, today's included, on each write.
        long cacheSize = 0;
        for (String name : getLogFiles()) {
            cacheSize += new File(dir, name).length();
        }
        if (cacheSize + line.length > cacheMaxBytes) {
            L.d("log cache full");
            return;
        }
        OutputStream os = null;
        try {
            // Append mode creates the day file on its first line.
            os = new FileOutputStream(file, true);
            os.write(line);
        } catch (Exception e) {
            L.e("write log fail, e:" + e.getMessage());
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * Names of the cached day files, oldest first; empty when there are none.
     */
    public static List<String> getLogFiles() {
        List<String> names = new ArrayList<>();
        File dir = getLogDir();
        String[] files = dir == null ? null : dir.list();
        if (files == null) {
            return names;
        }
        // The sort is by string, which matches day order while all names have the same number of
        // digits. Files without ".txt" are skipped.
        Arrays.sort(files);
        for (String name : files) {
            if (name.endsWith(".txt")) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The lines of one day file; lines that do not parse are skipped.
     */
    public static List<LogBean> getLogsFromFile(String name) {
        List<LogBean> logs = new ArrayList<>();
        File dir = getLogDir();
        if (dir == null) {
            return logs;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(dir, name)), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // The inner catch skips one bad line and keeps reading. The outer catch, for
                // example for a missing file, returns the lines read so far.
                try {
                    LogBean bean = Tson.fromJson(line, LogBean.class);
                    if (bean != null) {
                        logs.add(bean);
                    }
                } catch (Exception e) {
                    L.e("bad log line in " + name);
                }
            }
        } catch (Exception e) {
            L.e("read log fail, e:" + e.getMessage());
        } finally {
            closeQuietly(reader);
        }
        return logs;
    }

    /**
     * Size in K (1024 is 1M), rounded up, the unit of TangoConfig's sizes; 0 for a missing file.
     */
    public static long getFileSize(String name) {
        File dir = getLogDir();
        // Examples: 1 byte gives (1+1023)/1024 = 1; 1024 bytes gives 1; 1025 bytes gives 2048/1024
        // = 2.
        return dir == null ? 0 : (new File(dir, name).length() + 1023) / 1024;
    }

    public static void deleteLogs(List<String> names) {
        if (names == null) {
            return;
        }
        for (String name : names) {
            deleteLog(name);
        }
    }

    public static void deleteLog(String name) {
        File dir = getLogDir();
        // A failed delete is only logged; the file stays and getLogFiles lists it again.
        if (dir != null && !new File(dir, name).delete()) {
            L.d("delete log fail: " + name);
        }
    }

    private static File getLogDir() {
        Context context = TangoContextUtils.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), LOG_DIR);
        // When the folder cannot be made, null makes every caller a no-op.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    private static int getPriority(String level) {
        // Any level not listed, "INFO" included, maps to Log.INFO.
        switch (level) {
            case "VERBOSE":
                return Log.VERBOSE;
            case "DEBUG":
                return Log.DEBUG;
            case "WARN":
                return Log.WARN;
            case "ERROR":
                return Log.ERROR;
            default:
                return Log.INFO;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
