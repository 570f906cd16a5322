/*
 * Calls TangoSdk.init with the application and its package name in onCreate, which runs once per
 * process before any activity is created.
 */
package com.transsion.mi;

import android.app.Application;

import com.transsion.mi.infra.tango.TangoSdk;

/**
 * Starts the app's logging part, tango, which starts core in turn.
 */
public class MiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TangoSdk.init(this, getPackageName());
    }
}
