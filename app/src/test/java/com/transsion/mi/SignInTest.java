/*
 * Drives the sign-in screen through Robolectric as a user would: each test builds MainActivity,
 * fills both fields with signIn, and then checks the notice text, the latest toast, the next
 * started intent or whether the activity is finishing. Requests go to the account server kept by
 * AccountServerTestBase, and each test adds the users it needs. Answers arrive on another thread,
 * so tests wait on the progress dialog before asserting. Stored values such as the country, the
 * uid and the signed-in state outlive one activity, so activities built later in a test see what
 * earlier ones saved.
 */
package com.transsion.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AccountServerTestBase {
    /**
     * The cast assumes the id names a TextView or one of its subclasses; any other view throws
     * ClassCastException.
     */
    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Both fields are always overwritten, blank ones too, so no input is left over from an earlier
     * call; the click then runs the same validation and request path a real tap would.
     */
    private static void signIn(MainActivity a, String username, String password) {
        a.usernameInput.setText(username);
        a.passwordInput.setText(password);
        a.findViewById(R.id.login_button).performClick();
    }

    /** Waits for the login answer, which comes back through runOnUiThread. */
    private static void awaitAnswer(MainActivity a) throws InterruptedException {
        // Call this only after input has passed validation: after a rejected sign-in
        // progressDialog stays null, as the bad-input test shows, and isShowing would fail on it.
        await(() -> !a.progressDialog.isShowing());
    }

    @Test
    public void theCountryComesFromTheSimOnTheFirstResumeElseFromTheStoredValues() {
        // setup() runs create, start and resume, so the first-resume country lookup has already
        // happened; with nothing stored yet the screen shows Nigeria and 234.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Nigeria", text(a, R.id.login_country));
        assertEquals("234", text(a, R.id.login_countryCode));

        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The subscriber id is read on a new activity's first resume: this one makes it show Kenya
        // and 254, and getCountryCode proves the choice was also stored.
        shadowOf(phone).setSubscriberId("639020123456789");
        ActivityController<MainActivity> kenyan = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Kenya", text(kenyan.get(), R.id.login_country));
        assertEquals("254", text(kenyan.get(), R.id.login_countryCode));
        assertEquals("254", MyUtil.getCountryCode(kenyan.get()));

        // Later resumes, and a start without a SIM, keep what was stored.
        shadowOf(phone).setSubscriberId("234150123456789");
        // Pause then resume is a later resume of the same activity, so the new subscriber id is
        // ignored and the stored Kenya stays.
        kenyan.pause().resume();
        assertEquals("Kenya", text(kenyan.get(), R.id.login_country));
        // With no subscriber id, a brand new activity shows the stored Kenya and 254 rather than
        // the Nigeria default seen at the start.
        shadowOf(phone).setSubscriberId(null);
        MainActivity noSim = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Kenya", text(noSim, R.id.login_country));
        assertEquals("254", text(noSim, R.id.login_countryCode));
    }

    @Test
    public void badInputOrNoNetworkStopsTheSignInBeforeAnyRequest() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A blank username with an empty password is reported on the notice line, not in a toast.
        signIn(a, " ", "");
        assertEquals(a.getString(R.string.password_name_null), text(a, R.id.login_error_notice));
        // " ab " is rejected for its length while the 3-character "ann" passes, so the username is
        // trimmed before the check: " ab " becomes "ab", 2 characters.
        signIn(a, " ab ", "secret1");
        assertEquals(a.getString(R.string.username_length_info_error), ShadowToast.getTextOfLatestToast());
        // "12345" has 5 characters and fails, while the 7-character "secret1" passes.
        signIn(a, "ann", "12345");
        assertEquals(a.getString(R.string.pwdlength_info_error), ShadowToast.getTextOfLatestToast());
        ConnectivityManager network = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With valid input and no active network, the sign-in stops with a toast.
        shadowOf(network).setActiveNetworkInfo(null);
        signIn(a, "ann", "secret1");
        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // progressDialog is never created, which shows that no request was sent.
        assertNull(a.progressDialog);
    }

    @Test
    public void aGoodSignInClosesTheScreenAndLaterStartsCloseAtOnce() throws Exception {
        // Activate statuses are not changed here, so the account counts as verified and a good
        // sign-in closes the screen.
        server.addUser("ann", "ann@example.com", "8031112222", "234", "secret1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn(a, "ann", "secret1");
        // The dialog is already showing when the click returns, before any answer has arrived.
        assertTrue(a.progressDialog.isShowing());
        awaitAnswer(a);
        assertTrue(a.isFinishing());
        // A good sign-in finishes the screen without starting another one.
        assertNull(shadowOf(a).getNextStartedActivity());
        // The signed-in state is stored, so a fresh activity finishes during create and never
        // reaches resume.
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheNoticeAndAFailedRequestAToast() throws Exception {
        server.addUser("ann", "ann@example.com", "8031112222", "234", "secret1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn(a, "ann", "secret2");
        awaitAnswer(a);
        // A wrong password puts the error on the notice line and leaves the screen open for
        // another try.
        assertEquals(a.getString(R.string.username_password_error), text(a, R.id.login_error_notice));
        assertFalse(a.isFinishing());

        // With the server stopped the request fails, and this failure is shown as a toast, not on
        // the notice line.
        server.stop();
        signIn(a, "ann", "secret1");
        awaitAnswer(a);
        assertEquals(a.getString(R.string.service_no_response), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anUnverifiedPhoneOrEmailIsSentToItsVerifyScreen() throws Exception {
        // A user with no email whose phone status is "0" is sent to the phone verify screen with
        // the phone number attached.
        server.addUser("ann", null, "8031112222", "234", "secret1").phoneActivateStatus = "0";
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn(a, "ann", "secret1");
        awaitAnswer(a);
        Intent verify = shadowOf(a).getNextStartedActivity();
        assertEquals(FindPwByMessage.class.getName(), verify.getComponent().getClassName());
        assertEquals("verifyPhone", verify.getStringExtra("type"));
        assertEquals("8031112222", verify.getStringExtra("phone"));

        // Logout clears the stored sign-in, so the next activity does not finish itself during
        // create.
        MyUtil.userLogout(a);
        AccountServer.User bob = server.addUser("bob", "bob@example.com", "8033334444", "234", "secret2");
        bob.emailActivateStatus = "0";
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn(a, "bob", "secret2");
        awaitAnswer(a);
        verify = shadowOf(a).getNextStartedActivity();
        assertEquals(FindPwByEmail.class.getName(), verify.getComponent().getClassName());
        assertEquals("verifyEmail", verify.getStringExtra("type"));
        assertEquals("bob@example.com", verify.getStringExtra("email"));
        assertEquals("bob", verify.getStringExtra("username"));
        // The verify screens send the signed-in uid.
        assertEquals(String.valueOf(bob.uid), MyUtil.getUid(a));
    }

    @Test
    public void theEyeShowsAndHidesThePassword() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.passwordInput.setText("secret1");
        View eye = a.findViewById(R.id.login_eye_logo);
        // The first click shows the password by removing the password transformation and switches
        // the eye background to eye_visible; the second click restores both.
        eye.performClick();
        assertFalse(a.passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.eye_visible, shadowOf(eye.getBackground()).getCreatedFromResId());
        eye.performClick();
        assertTrue(a.passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.eye_invisible, shadowOf(eye.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theRegisterAndForgotPasswordLinksOpenThoseScreens() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A tap: the ripple runs, then its listener hears the click.
        View register = a.findViewById(R.id.login_to_register);
        // A down and an up event 50 ms apart at the same point form a tap, so the view's touch
        // handling runs rather than only its listener.
        register.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        register.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // idle runs only tasks that are due now, and no activity has started yet, so the click
        // waits for the ripple.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Moving the clock 500 ms runs the delayed click, which starts Register.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Register.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // performClick skips the touch events; the clock is still moved 500 ms before the started
        // intent is checked.
        a.findViewById(R.id.login_to_forgetPw).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ForgetPassword.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
