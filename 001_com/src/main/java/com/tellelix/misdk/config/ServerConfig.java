package com.tellelix.misdk.config;

public class ServerConfig {

    private static boolean useStagingServer = false;

    private static boolean debugMode = false;

    public static String getScheme() {
        String scheme = "https";
        if (debugMode) {
            scheme = "http";
        }
        return scheme;
    }

    public static String getHost() {
        String host = "api.example";
        if (useStagingServer) {
            host = "staging.example";
        }

        return host;
    }

    /**
     * Follows the same debugMode switch as getScheme: 443 with https, 80 with http.
     */
    public static int getPort() {
        int result = 443;

        if (debugMode) {
            result = 80;
        }
        return result;
    }

}
