package com.transsion.mi.infra.tango;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.transsion.mi.infra.tango.config.TangoConfigManager;
import com.transsion.mi.infra.tango.log.TangoLogManager;
import com.transsion.mi.infra.tango.log.TangoLogReceiver;
import com.transsion.mi.infra.tango.utils.L;
import com.transsion.mi.infra.tango.utils.NetworkUtils;
import com.transsion.mi.infra.tango.utils.TangoActivityLifeCycleCallback;
import com.transsion.mi.infra.tango.utils.TangoContextUtils;
import com.transsion.mi.infra.tango.utils.UiUtils;
import com.transsion.mi.sdk.ta.core.TAnalyticsCore;

/**
 * tango sdk, main interface for client
 */

public class TangoSdk {
    private static String mAppId; // client app id
    private static boolean isInited = false;

    private static boolean isRegisterted = false;
    static TangoActivityLifeCycleCallback sLifecycleCallback;

    /**
     * init sdk,  call it where you decide
     */

    public static void init(Context context, String appId) {
        // A null context makes the whole call a no-op, so the app id is not stored either.
        if (context == null) {
            return;
        }
        // The context must be stored before startActivityLifecycle, which casts the stored context
        // to Application.
        TangoContextUtils.init(context.getApplicationContext());
        mAppId = appId;
        // The lifecycle hook, config sync and receiver run only on the first successful call.
        // Repeat calls still replace the app id and rerun cleanup and the auto-upload check.
        if (!isInited) {
            // Starts core once: signing and device facts need its context.
            TAnalyticsCore.init(context, BuildConfig.DEBUG
                    ? TAnalyticsCore.WorkMode.MODE_TEST : TAnalyticsCore.WorkMode.MODE_ONLINE);
            startActivityLifecycle();
            TangoConfigManager.getInstance().syncConfig(false);
            // On the application, so an activity passed in is not held past its end.
            registerReceiver(context.getApplicationContext());
        }
        TangoLogManager.cleanUp();
        TangoLogManager.checkAutoUpload();
        isInited = true;
    }

    public static String getAppId() {
        return mAppId;
    }

    public static String getSessionId() {
        return UiUtils.getSessionId();
    }

    public static String getHost() {
        return "api.gateway.example";
    }

    /**
     * the sdk use this to get activity lifecycle changes
     */
    private static void startActivityLifecycle() {
        // This guard keeps the callback from being registered twice on the Application.
        if (sLifecycleCallback == null) {
            sLifecycleCallback = new TangoActivityLifeCycleCallback();
            ((Application) TangoContextUtils.getContext())
                    .registerActivityLifecycleCallbacks(sLifecycleCallback);
        }
    }


    /**
     * callback for the result of a log upload
     */
    public static interface UploadListener {
        public void onSuccess();

        public void onFail(String err);
    }

    /**
     * @param onlyWifi whether only upload via wifi
     */
    public static void uploadLog(boolean onlyWifi, UploadListener listener) {
        // With no listener nothing is uploaded, because a result could not be reported.
        if (listener == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            listener.onFail("no network");
            return;
        }
        if (onlyWifi) { // 只允许wifi上传，此处检测网络类型
            // only allow wifi, check network type
            if (NetworkUtils.getNetworkType(TangoContextUtils.getContext()) != NetworkUtils.NetworkType.NETWORK_WIFI) {
                listener.onFail("mobile network upload is not supported");
                return;
            }
        }
        TangoLogManager.uploadAllLog(listener);
    }

    private static void registerReceiver(Context context) {
        if (context == null) {
            return;
        }
        if (isRegisterted) {
            return;
        }
        // The flag is set before registration is attempted, so a registration that throws is not
        // retried on later calls.
        isRegisterted = true;
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            context.registerReceiver(new TangoLogReceiver(), filter);
        } catch (Exception e) {
            L.e("registerReceiver fail, e:" + e.getMessage());
        }
    }
}
