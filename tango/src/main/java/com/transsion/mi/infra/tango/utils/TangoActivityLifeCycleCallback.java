/*
 * Tracks whether the app is in the foreground, and when a usage session starts and ends, from
 * activity start and stop callbacks. A counter of started activities marks the app as foreground
 * on each start and as background when the counter drops to zero. At that point a 30-second
 * timeout is scheduled on the main-thread handler. If no activity starts before it fires, the
 * timeout clears page history and calling details and sets a new session id through UiUtils. A
 * start within those 30 seconds cancels the timeout, and the session continues. Activities whose
 * windows are at most 1 pixel in both dimensions are ignored.
 */
package com.transsion.mi.infra.tango.utils;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.LinkedList;

public class TangoActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks {

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts true so that the first counted start creates a session id and reads the calling
     * package.
     */
    private boolean isSessionTimeout = true;
    private String callingSource = "";
    private String callingPackage = null;
    private int startActivityCount;
    private long foregroundStartTime;
    /**
     * Increments on every counted start and is not reset by the session timeout.
     */
    private int pageNumber = 0;
    private Runnable sessionTimeout;

    private static final int MIN_WINDOW_WIDTH_HEIGHT = 1;


    private class PageInfo {
        int pageNumber;
        String pageName;
        long pageStart;

        PageInfo(int pageNumber, String pageName, long pageStart) {
            this.pageNumber = pageNumber;
            this.pageName = pageName;
            this.pageStart = pageStart;
        }
    }

    /**
     * Gains an entry on each counted start and is emptied only when the session timeout runs.
     */
    private LinkedList<PageInfo> pageStack = new LinkedList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isValidActivity(activity)) {
            try {
                UiUtils.setForegroud(true);
                String pageName = activity.getClass().getSimpleName();
                pageStack.addLast(new PageInfo(++pageNumber, pageName, System.currentTimeMillis()));
                startActivityCount++;
                if (startActivityCount <= 1) {
                    // Elapsed realtime does not move with wall-clock changes, unlike the page
                    // start times taken from currentTimeMillis.
                    foregroundStartTime = SystemClock.elapsedRealtime();
                    if (isSessionTimeout) {
                        UiUtils.setSessionId(UiUtils.genSessionId());
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                // getReferrer exists from API 22, and the authority of the
                                // referrer URI is taken as the calling package; older versions
                                // fall back to getCallingPackage.
                                Uri referrer = activity.getReferrer();
                                if (referrer != null) {
                                    callingPackage = referrer.getAuthority();
                                }
                            } else {
                                callingPackage = activity.getCallingPackage();
                            }
                        } catch (Exception e) {
                            L.e(Log.getStackTraceString(e));
                        }
                    }

                }
                isSessionTimeout = false;

                // Cancelling any pending timeout here means that returning within 30 seconds keeps
                // the current session id.
                if (sessionTimeout != null) {
                    handler.removeCallbacks(sessionTimeout);
                    sessionTimeout = null;
                }

            } catch (Exception e) {
                L.e(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // ignore
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // ignore
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isValidActivity(activity)) {
            try {
                --startActivityCount;
                if (startActivityCount == 0) {
                    UiUtils.setForegroud(false);
                    // Removing a pending timeout first keeps at most one scheduled at a time.
                    if (sessionTimeout != null) {
                        handler.removeCallbacks(sessionTimeout);
                    }
                    handler.postDelayed(sessionTimeout = new Runnable() {
                        @Override
                        public void run() {
                            pageStack.clear();
                            isSessionTimeout = true;
                            callingPackage = "";
                            callingSource = "";
                            UiUtils.setSessionId(UiUtils.genSessionId());
                        }
                    }, 30000);
                }

            } catch (Exception e) {
                L.e(Log.getStackTraceString(e));
            }
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // ignore
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // ignore
    }

    /**
     * Null activities and activities without a window are excluded. A window counts as tiny only
     * when its width and height are both in 1..MIN_WINDOW_WIDTH_HEIGHT, so negative match_parent
     * or wrap_content values still count as valid.
     */
    private boolean isValidActivity(final Activity activity) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params.width > 0 && params.width <= MIN_WINDOW_WIDTH_HEIGHT) {
                if (params.height > 0 && params.height <= MIN_WINDOW_WIDTH_HEIGHT) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }
}
