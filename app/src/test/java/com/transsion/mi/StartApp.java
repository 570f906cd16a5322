/*
 * Before any test runs, sets the tango.gateway system property to a new GatewayServer's URL and
 * starts the AccountServer, so the app's network calls go to local servers. start finds the
 * launcher activity through the package manager, as the home screen does, builds it with setup,
 * and drains the main looper. It then walks the window's view tree and prints each visible text or
 * hint, labelled with resource entry names.
 */
package com.transsion.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AccountServer;
import stubs.GatewayServer;

/**
 * The start command (see README): starts the stand-in servers, launches the manifest's launcher
 * activity as the host does, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServers() throws Exception {
        // Both are set in @BeforeClass, so they are in place before start builds any activity.
        System.setProperty("tango.gateway", new GatewayServer().getUrl());
        AccountServer.start();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs tasks posted during setup, so text set after resume is printed too.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + launcher.getName() + "; the screen shows:");
        print(screen.getWindow().getDecorView(), "");
    }

    /** Prints each visible text or hint, under its own id or the nearest enclosing one. */
    private static void print(View view, String label) {
        // A hidden or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id, and the content frame, keep the parent's label, so an unnamed
        // TextView inside login_country prints as login_country; at the top level that label is
        // "".
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            label = view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text is printed in preference to the hint; if the text is empty and the hint is
            // null, nothing is printed.
            if (text.getText().length() > 0) {
                System.out.println("  " + label + ": " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  " + label + ": (hint) " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }
}
