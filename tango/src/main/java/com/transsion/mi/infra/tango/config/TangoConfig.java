/*
 * Settings object for the tango module with final fields, built through its Builder. The
 * no-argument Builder fills defaults, setRemoteConfig overlays a TangoRemoteConfig, and build
 * copies every field into the final fields. newBuilder starts a Builder from an existing config,
 * so a caller can change some values and build a fresh instance while the original stays
 * unchanged. Four getters clamp their raw values into fixed ranges on every read. The fields,
 * toString and the builder keep the unclamped values.
 */
package com.transsion.mi.infra.tango.config;

import com.transsion.mi.infra.tango.bean.TangoRemoteConfig;

/**
 * config parameters for tango sdk
 */

public class TangoConfig {
    final boolean functionOn;//总开关，默认开启
    final boolean logConsoleOn;// log to console, default true
    final long refreshInterval;//远程更新间隔(毫秒)，默认24天
    final boolean onlyWifi;//是否只允许wifi上传， 默认true(只能wify上传)
    final boolean autoUpload;//是否允许自动上传， 默认true(自动上传)

    final long autoUploadInterval;//自动上传间隔(毫秒)， 默认4小时


    final boolean uploadDebugLog;//是否允许自动上传debug日志， 默认false
    final int logMaxLength;//单条日志最大长度，默认1024
    final long logFileMaxSize;//单个日志文件大小最大值，默认1M

    final long logCacheMaxSize;//缓存日志文件大小最大值，默认10M

    final int logCacheMaxDuration;//缓存日志保存时长(天), 默认7天

    final long uploadMaxSize;//单次上传日志数据最大量，默认2M
    /**
     * Has no clamp. It starts at 0 and changes only through setConfigVersion or setRemoteConfig.
     */
    final int configVersion;//配置版本号

    /**
     * Delegates to a fresh Builder, so a default instance carries exactly the values set in
     * Builder().
     */
    public TangoConfig() {
        this(new Builder());
    }

    /**
     * Copies the raw, unclamped fields, including logConsoleOn and configVersion, so a rebuild
     * keeps what the getters would clamp.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Package-private: outside code gets instances through build() or the public no-argument
     * constructor. Values are copied without any checks.
     */
    TangoConfig(Builder builder) {
        functionOn = builder.functionOn;
        logConsoleOn = builder.logConsoleOn;
        refreshInterval = builder.refreshInterval;
        onlyWifi = builder.onlyWifi;
        autoUpload = builder.autoUpload;
        autoUploadInterval = builder.autoUploadInterval;
        uploadDebugLog = builder.uploadDebugLog;
        logMaxLength = builder.logMaxLength;
        logFileMaxSize = builder.logFileMaxSize;

        logCacheMaxSize = builder.logCacheMaxSize;
        logCacheMaxDuration = builder.logCacheMaxDuration;
        uploadMaxSize = builder.uploadMaxSize;
        configVersion = builder.configVersion;
    }

    /**
     * A mutable holder. Its field setters return void and cannot be chained, while setRemoteConfig
     * returns this and can be followed directly by build().
     */
    public final static class Builder {
        boolean functionOn;//总开关，默认开启
        boolean logConsoleOn;// log to console, default true
        long refreshInterval;//远程更新间隔(毫秒)，默认24天
        boolean onlyWifi;//是否只允许wifi上传， 默认true(只能wify上传)
        boolean autoUpload;//是否允许自动上传， 默认true(自动上传)

        long autoUploadInterval;//自动上传间隔(毫秒)， 默认4小时


        boolean uploadDebugLog;//是否允许自动上传debug日志， 默认false
        int logMaxLength;//单条日志最大长度，默认1024
        long logFileMaxSize;//单个日志文件大小最大值，默认1M

        long logCacheMaxSize;//缓存日志文件大小最大值，默认10M

        int logCacheMaxDuration;//缓存日志保存时长(天), 默认7天

        long uploadMaxSize;//单次上传日志数据最大量，默认2M
        int configVersion;//配置版本号

        public void setConfigVersion(int configVersion) {
            this.configVersion = configVersion;
        }

        public void setFunctionOn(boolean functionOn) {
            this.functionOn = functionOn;
        }


        public void setLogConsoleOn(boolean logConsoleOn) {
            this.logConsoleOn = logConsoleOn;
        }

        public void setRefreshInterval(long refreshInterval) {
            this.refreshInterval = refreshInterval;
        }

        public void setOnlyWifi(boolean onlyWifi) {
            this.onlyWifi = onlyWifi;
        }

        public void setAutoUpload(boolean autoUpload) {
            this.autoUpload = autoUpload;
        }

        public void setAutoUploadInterval(long autoUploadInterval) {
            this.autoUploadInterval = autoUploadInterval;
        }


        public void setUploadDebugLog(boolean uploadDebugLog) {
            this.uploadDebugLog = uploadDebugLog;
        }

        public void setLogMaxLength(int logMaxLength) {
            this.logMaxLength = logMaxLength;
        }

        public void setLogFileMaxSize(long logFileMaxSize) {
            this.logFileMaxSize = logFileMaxSize;
        }

        public void setLogCacheMaxSize(long logCacheMaxSize) {
            this.logCacheMaxSize = logCacheMaxSize;
        }

        public void setLogCacheMaxDuration(int logCacheMaxDuration) {
            this.logCacheMaxDuration = logCacheMaxDuration;
        }

        public void setUploadMaxSize(long uploadMaxSize) {
            this.uploadMaxSize = uploadMaxSize;
        }

        public Builder() {
            functionOn = true;
            logConsoleOn = true;
            // 24*24*3600*1000 = 2,073,600,000 ms, that is 24 days. The long literal keeps the
            // product from overflowing int.
            refreshInterval = 24 * 24 * 3600 * 1000L;
            onlyWifi = true;
            autoUpload = true;
            // 4*3600*1000 = 14,400,000 ms, that is four hours.
            autoUploadInterval = 4 * 3600 * 1000L;


            uploadDebugLog = false;
            logMaxLength = 1024;
            // The size defaults are stored as 1024, 10240 and 2048. All of them fall inside the
            // getter clamp ranges, so they read back unchanged.
            logFileMaxSize = 1 * 1024;

            logCacheMaxSize = 10 * 1024;

            logCacheMaxDuration = 7;

            uploadMaxSize = 2 * 1024;
            configVersion = 0;
        }

        /**
         * A null config returns early and leaves every field at its Java default (false or 0), not
         * the Builder() defaults. A later build() would then give functionOn false and zero
         * intervals. newBuilder always passes a non-null this.
         */
        Builder(TangoConfig config) {
            if (config == null) {
                return;
            }
            functionOn = config.functionOn;
            logConsoleOn = config.logConsoleOn;
            refreshInterval = config.refreshInterval;
            onlyWifi = config.onlyWifi;
            autoUpload = config.autoUpload;
            autoUploadInterval = config.autoUploadInterval;
            uploadDebugLog = config.uploadDebugLog;
            logMaxLength = config.logMaxLength;
            logFileMaxSize = config.logFileMaxSize;
            logCacheMaxSize = config.logCacheMaxSize;
            logCacheMaxDuration = config.logCacheMaxDuration;
            uploadMaxSize = config.uploadMaxSize;
            configVersion = config.configVersion;
        }

        /**
         * Overwrites every remote-backed field, zeros and false included. logConsoleOn has no
         * remote counterpart and keeps its current value. A null argument leaves the builder as it
         * was.
         */
        public Builder setRemoteConfig(TangoRemoteConfig remoteConfig) {
            if (remoteConfig == null) {
                return this;
            }
            functionOn = remoteConfig.functionOn;
            refreshInterval = remoteConfig.refreshInterval;
            onlyWifi = remoteConfig.onlyWifi;
            autoUpload = remoteConfig.autoUpload;
            autoUploadInterval = remoteConfig.autoUploadInterval;
            uploadDebugLog = remoteConfig.uploadDebugLog;
            logMaxLength = remoteConfig.logMaxLength;
            logFileMaxSize = remoteConfig.logFileMaxSize;

            logCacheMaxSize = remoteConfig.logCacheMaxSize;
            logCacheMaxDuration = remoteConfig.logCacheMaxDuration;
            uploadMaxSize = remoteConfig.uploadMaxSize;
            configVersion = remoteConfig.configVersion;
            return this;
        }

        public TangoConfig build() {
            return new TangoConfig(this);
        }
    }

    public boolean isFunctionOn() {
        return functionOn;
    }


    public boolean isLogConsoleOn() {
        return logConsoleOn;
    }


    public long getRefreshInterval() {
        return refreshInterval;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }


    public boolean isAutoUpload() {
        return autoUpload;
    }

    public long getAutoUploadInterval() {
        return autoUploadInterval;
    }

    public boolean isUploadDebugLog() {
        return uploadDebugLog;
    }

    /**
     * Clamps to 128..2048 on each read. For example, 100 gives 128, 1500 gives 1500 and 5000 gives
     * 2048.
     */
    public int getLogMaxLength() {
        if (logMaxLength <= 128) {
            return 128;
        } else if (logMaxLength >= 2 * 1024) {
            return 2 * 1024;
        }
        return logMaxLength;
    }

    /**
     * Values up to 512 read as 512. For example, 300 gives 512, 2000 gives 2000, and both 2560 and
     * 3000 give 5120.
     */
    public long getLogFileMaxSize() {
        if (logFileMaxSize <= 512) {
            return 512;
        } else if (logFileMaxSize >= 2 * 1024 + 512) {
            return 5 * 1024; //当远程值大于2.5M， 则获取值5M
        }
        return logFileMaxSize;
    }


    /**
     * Unlike the clamped getters, this returns the stored value, so a remote 0 reads back as 0.
     */
    public long getLogCacheMaxSize() {
        return logCacheMaxSize;
    }

    /**
     * Bounds the day count to 1..7. For example, 0 or a negative value gives 1, 3 gives 3 and 30
     * gives 7.
     */
    public int getLogCacheMaxDuration() {
        if (logCacheMaxDuration <= 1) {
            return 1;
        } else if (logCacheMaxDuration >= 7) {
            return 7;
        }

        return logCacheMaxDuration;
    }

    /**
     * Bounds to 512..4096. For example, 100 gives 512, 2048 gives 2048 and 10000 gives 4096.
     */
    public long getUploadMaxSize() {
        if (uploadMaxSize <= 512) {
            return 512;
        } else if (uploadMaxSize >= 4 * 1024) {
            return 4 * 1024;
        }
        return uploadMaxSize;
    }

    public int getConfigVersion() {
        return configVersion;
    }

    /**
     * Prints the raw fields, so a logged value can differ from what the clamping getters return.
     */
    @Override
    public String toString() {
        return "TangoConfig{" +
                "functionOn=" + functionOn +
                ", logConsoleOn=" + logConsoleOn +
                ", refreshInterval=" + refreshInterval +
                ", onlyWifi=" + onlyWifi +
                ", autoUpload=" + autoUpload +
                ", autoUploadInterval=" + autoUploadInterval +
                ", uploadDebugLog=" + uploadDebugLog +
                ", logMaxLength=" + logMaxLength +
                ", logFileMaxSize=" + logFileMaxSize +
                ", logCacheMaxSize=" + logCacheMaxSize +
                ", logCacheMaxDuration=" + logCacheMaxDuration +
                ", uploadMaxSize=" + uploadMaxSize +
                ", configVersion=" + configVersion +
                '}';
    }

}
