/*
 * Manages the cached log files: uploading them in one batch, deleting all of them or only expired
 * ones, and deciding when an automatic upload is due. Upload and cleanup work is queued as tasks
 * on the executor from TangoLogUtils.getSingleExecutor. An upload gathers entries from files until
 * a size limit from TangoConfig is reached and sends them through LogUploader. On success it
 * records the upload time and deletes the files that were sent. Listener results are posted
 * through ThreadManager.executeInBackground rather than delivered on the executor thread.
 */
package com.transsion.mi.infra.tango.log;

import com.transsion.mi.infra.tango.TangoSdk;
import com.transsion.mi.infra.tango.bean.LogBean;
import com.transsion.mi.infra.tango.config.TangoConfig;
import com.transsion.mi.infra.tango.config.TangoConfigManager;
import com.transsion.mi.infra.tango.utils.L;
import com.transsion.mi.infra.tango.utils.NetworkUtils;
import com.transsion.mi.infra.tango.utils.TangoLogUtils;
import com.transsion.mi.infra.tango.utils.TangoNetUtils;
import com.transsion.mi.infra.tango.utils.TangoSpUtils;
import com.transsion.mi.sdk.ta.core.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class TangoLogManager {

    /**
     * upload all  logs
     */
    public static void uploadAllLog(final TangoSdk.UploadListener listener) {
        // The listener may be null, as it is when checkAutoUpload calls this; otherwise each
        // branch below reports exactly one result to it.
        TangoLogUtils.getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<String> cacheFiles = TangoLogUtils.getLogFiles();
                if (cacheFiles == null) {
                    notifyUploadResult(false, "no cached logs", listener);
                    return;
                }

                if (cacheFiles.size() == 0) {
                    notifyUploadResult(false, "no cached logs", listener);
                    return;
                }

                List<LogBean> logBeanList = new ArrayList<>();
                List<String> sentFiles = new ArrayList<>();

                // Files are taken in the order getLogFiles returns them while the running total of
                // their sizes stays within uploadLimit. The first file that pushes the total over
                // stops the loop, and that file and all later ones stay cached. For example, with
                // a limit of 100 and sizes 40, 50 and 30, the first two are sent and the third is
                // kept.
                long totalSize = 0;
                
                long uploadLimit = TangoConfigManager.getInstance().getConfig().getUploadMaxSize();

                L.d("uploadLimit: " + uploadLimit);
                for (String filePath: cacheFiles) {
                    L.d("file path: " + filePath);
                    List<LogBean> cacheList = TangoLogUtils.getLogsFromFile(filePath);

                    long size = TangoLogUtils.getFileSize(filePath);

                    totalSize += size;
                    L.d("file size: " + totalSize);

                    if (totalSize > uploadLimit) {
                        break;
                    }
                    // A file is marked as sent before its contents are checked, so a file within
                    // the limit that yields no entries is still deleted after a successful upload.
                    sentFiles.add(filePath);

                    if (cacheList == null || cacheList.size() <= 0) {
                        continue;
                    }
                    L.d("add logs from file: " + filePath + "log count is " + cacheList.size());
                    logBeanList.addAll(cacheList);
                }

                // If the very first file is over the limit, or no included file held entries,
                // nothing is sent and the listener hears no cached logs.
                if (logBeanList.size() > 0) {
                    boolean isSuccess = LogUploader.uploadLogs(logBeanList);
                    if (isSuccess) {
                        notifyUploadResult(true, "", listener);
                        // checkAutoUpload measures its interval from this timestamp.
                        TangoSpUtils.getInstance().saveLong(
                                "tango_last_log_upload_time", System.currentTimeMillis());
                        // Only the files whose lines were sent are deleted, after a successful
                        // upload; the rest, and all of them on failure, stay for the next attempt.
                        TangoLogUtils.deleteLogs(sentFiles);
                    } else {
                        notifyUploadResult(false, "upload logs http request failed", listener);
                    }
                } else {
                    notifyUploadResult(false, "no cached logs", listener);
                }
            }
        });
    }

    /**
     * clean up all logs
     */
    public static void cleanUpAll() {
        TangoLogUtils.getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<String> cacheFiles = TangoLogUtils.getLogFiles();
                TangoLogUtils.deleteLogs(cacheFiles);
            }
        });
    }

    /**
     * clean up logs out date
     */
    public static void cleanUpOutdate() {
        TangoLogUtils.getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<String> cacheFiles = TangoLogUtils.getLogFiles();
                if (cacheFiles == null) {
                    return;
                }

                if (cacheFiles.size() == 0) {
                    return;
                }

                // Converts the configured cache duration in days to milliseconds; for example, 7
                // days gives 7 * 24 * 3,600,000 = 604,800,000 ms.
                long timeDiff = TangoConfigManager.getInstance().getConfig()
                        .getLogCacheMaxDuration() * 24 * 3600000L;

                long time = System.currentTimeMillis() - timeDiff;
                // The cutoff time becomes a day number by integer division by DAY_MILLIS, and that
                // number is compared with each entry's name parsed as <day>.txt.
                long day = time / TangoLogUtils.DAY_MILLIS;

                for (String filePath : cacheFiles) {
                    L.d("file path: " + filePath);
                    // An entry whose name, with .txt removed, is not an integer throws here and is
                    // logged and kept; files numbered on or before the cutoff day are deleted.
                    String dayString = filePath.replace(".txt", "");
                    try {
                        int dayNumber = Integer.parseInt(dayString);
                        L.d("dayNumber: " + dayNumber);
                        L.d("day: " + day);
                        if (dayNumber <= day) {
                            L.d("delete ");
                            TangoLogUtils.deleteLog(filePath);
                        }
                    } catch (Exception e) {
                        L.e("cleanUpOutdate exception" + e.toString());
                    }
                }

            }
        });
    }

    /**
     * clean up
     */
    public static void cleanUp() {
        // With the log function off every cached file is removed; with it on, only files past the
        // cache duration are removed.
        TangoConfig config = TangoConfigManager.getInstance().getConfig();

        if (!config.isFunctionOn()) {
            // all
            L.d("clean up all");
            TangoLogManager.cleanUpAll();
        } else {
            // out date
            TangoLogManager.cleanUpOutdate();
        }
    }

    /**
     * check auto upload
     */
    public static void checkAutoUpload() {

        // Each gate returns early in turn: the function is on, auto upload is on, a network is
        // available, the interval has elapsed, and then Wi-Fi is present when the config requires
        // it.
        TangoConfig config = TangoConfigManager.getInstance().getConfig();

        if (!config.isFunctionOn()) {
            L.d("log function closed");
            return;
        }

        if (!config.isAutoUpload()) {
            L.d("auto upload function closed");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            L.d("auto upload fail, no network");
            return;
        }

        // With no stored time getLong gives 0, or -1 when preferences are unavailable, so the
        // elapsed time is large and the first check passes.
        long lastUploadTime = TangoSpUtils.getInstance().getLong(
                "tango_last_log_upload_time");

        if (System.currentTimeMillis() - lastUploadTime
                < config.getAutoUploadInterval()) {
            L.d("auto upload fail, interval not satisfied");
            return;
        }

        if (config.isOnlyWifi() && !TangoNetUtils.isWifi()) {
            L.d("auto upload fail, no wifi");
            return;
        }

        uploadAllLog(null);
    }

    /**
     * Does nothing for a null listener; otherwise calls onSuccess, or onFail with the reason, on a
     * background thread.
     */
    private static void notifyUploadResult(final boolean isSuccess, final String reason, final TangoSdk.UploadListener listener) {
        if (listener == null) {
            return;
        }

        ThreadManager.executeInBackground(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    listener.onSuccess();
                } else {
                    listener.onFail(reason);
                }
            }
        });
    }
}
