/*
 * A BroadcastReceiver that acts only on CONNECTIVITY_ACTION intents and ignores null or other
 * intents, leaving the decision whether to upload to TangoLogManager.checkAutoUpload.
 */
package com.transsion.mi.infra.tango.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Runs the auto-upload check whenever the connectivity changes, so cached logs leave as soon as
 * the config's network condition is met.
 */
public class TangoLogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            TangoLogManager.checkAutoUpload();
        }
    }
}
