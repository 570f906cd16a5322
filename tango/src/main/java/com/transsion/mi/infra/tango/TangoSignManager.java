package com.transsion.mi.infra.tango;

import com.transsion.mi.sdk.ta.core.security.HttpSigner;

/**
 * security manager for tango module
 */

public class TangoSignManager {
    /**
     * sign an http request
     */
    public static String doSign(String method, String contentType, String accept,
                                String url, String postString) {
        // Passes the arguments unchanged and in the same order.
        return HttpSigner.doSign(method, contentType, accept, url, postString);
    }
}
