// Stand-in for the maker's API library (ApiManager), which cannot be had here.
package com.transsion.api;

import android.content.Context;

/**
 * Stand-in for the maker's API library entry point: init keeps the configuration and the
 * application context, which the library's other parts (DeviceInfo) read.
 */
public class ApiManager {
    private static ApiConfig config;

    public static void init(ApiConfig apiConfig) {
        config = apiConfig;
    }

    /**
     * The application context given to the last init, or null before any init.
     */
    public static Context getContext() {
        return config == null ? null : config.context;
    }

    public static class ApiConfig {
        final Context context;
        final int appMode;
        final int logMode;

        ApiConfig(Context context, int appMode, int logMode) {
            this.context = context;
            this.appMode = appMode;
            this.logMode = logMode;
        }
    }

    public static class ApiConfigBuilder {
        private final Context context;
        private int appMode;
        private int logMode;

        public ApiConfigBuilder(Context context) {
            this.context = context.getApplicationContext();
        }

        public ApiConfigBuilder setAppMode(int appMode) {
            this.appMode = appMode;
            return this;
        }

        public ApiConfigBuilder setLogMode(int logMode) {
            this.logMode = logMode;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(context, appMode, logMode);
        }
    }
}
