// Stand-in for Google Play services' advertising-id client (an ad service).
package com.transsion.mi.sdk.ta.core.utils;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the Google Play services advertising-id client, an ad service that is not rebuilt
 * here: no such service exists on this host, so every lookup fails as it would on a device
 * without Play services, and DeviceUtils.getGAId keeps its empty id.
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // Always fails here, unlike Play services, which returns the id where it is installed.
        throw new IOException("Google Play services is not available");
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
