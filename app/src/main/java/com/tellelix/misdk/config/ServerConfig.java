/*
 * Supplies the server scheme, host and port: each getter picks a default from a static flag and
 * lets a JVM system property of the same name override it.
 */
package com.tellelix.misdk.config;

public class ServerConfig {

    private static boolean useStagingServer = false;

    private static boolean debugMode = false;

    public static String getScheme() {
        String scheme = "https";
        if (debugMode) {
            scheme = "http";
        }
        return System.getProperty("misdk.server.scheme", scheme);
    }

    public static String getHost() {
        String host = "api.example";
        if (useStagingServer) {
            host = "staging.example";
        }

        return System.getProperty("misdk.server.host", host);
    }

    /**
     * Follows the same debugMode switch as getScheme: 443 with https, 80 with http.
     */
    public static int getPort() {
        int result = 443;

        if (debugMode) {
            result = 80;
        }
        // Integer.getInteger falls back to the default when the property is absent or not a valid
        // integer.
        return Integer.getInteger("misdk.server.port", result);
    }

}
