/*
 * Base for tests that talk to the stubs AccountServer. JUnit starts a fresh server before each
 * test and stops it afterwards. Subclasses use the static helpers to pump the main looper until a
 * condition holds, to fire a field's focus-loss listener, and to take the next activity a screen
 * started.
 */
package com.transsion.mi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import stubs.AccountServer;

/** Tests against the account stand-in: a fresh one for each test, and waits for its answers. */
public abstract class AccountServerTestBase {
    protected AccountServer server;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds; answers come back through runOnUiThread. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked after each idle and before the deadline check, so one that
        // already holds returns at once. Otherwise the loop sleeps 20 ms between rounds and fails
        // with "no answer" after 20 seconds.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("no answer", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Focus leaves the field, as when the user taps the next one. */
    protected static void leave(EditText field) {
        // Calls the listener directly, so the field must have one set; a null listener throws
        // NullPointerException here.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    /** The next activity the screen starts, once it has started one. */
    protected static Intent next(Activity a) throws InterruptedException {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }
}
