/*
 * Tests the Register form and its SMS step RegisterByPhoneGetCode against the stubs AccountServer.
 * Helpers fill the form with the server's own captcha answer, submit it, and build the code page
 * from the intent the form starts. The tests cover field checks on submit and on focus loss, and
 * the choice, set by the server's phoneMessageClose, between registering at once and asking for a
 * code. They also cover the code page's one-minute resend countdown and back navigation, server
 * refusals, a missing network, and right-to-left layouts under Arabic.
 */
package com.transsion.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tellelix.misdk.account.UserAccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The registration form and its SMS code step, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountServerTestBase {
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String error(EditText field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    /** Opens the form and waits for its first captcha. */
    private static Register open() throws InterruptedException {
        Register a = Robolectric.buildActivity(Register.class).setup().get();
        // Waits until the first captcha image has arrived, so tests can read its answer.
        await(() -> a.captchaImage.getDrawable() != null);
        return a;
    }

    /** Fills the form as a user would, reading the captcha's answer off the stand-in. */
    private void fill(Register a, String name, String phone, String password) {
        a.email.setText(name + "@example.com");
        a.phoneInput.setText(phone);
        a.username.setText(name);
        a.password.setText(password);
        a.confirmPassword.setText(password);
        // The answer is looked up by the form's current captchaKey, so fill must run after the
        // latest captcha load, or it types a stale or null answer.
        a.captchaInput.setText(server.captchaAnswer(a.captchaKey));
    }

    private static void submit(Register a) {
        a.findViewById(R.id.register_email_button).performClick();
    }

    /** The code step, opened by a good form while phone verification is on. */
    private ActivityController<RegisterByPhoneGetCode> codePage(Register form, String name, String phone)
            throws InterruptedException {
        fill(form, name, phone, "secret1");
        submit(form);
        // The code page is built from the intent the form started, so it gets the phone, username,
        // email and password extras.
        return Robolectric.buildActivity(RegisterByPhoneGetCode.class, next(form)).setup();
    }

    private static void submitCode(RegisterByPhoneGetCode p, String code) {
        ((EditText) p.findViewById(R.id.register_phone_getCode_code)).setText(code);
        p.findViewById(R.id.register_phone_getCode_submit).performClick();
    }

    private static boolean opened(Intent i, Class<?> screen) {
        return i.getComponent().getClassName().equals(screen.getName());
    }

    @Test
    public void theFormLoadsCaptchasAndChecksItsFields() throws Exception {
        Register a = open();
        Drawable first = a.captchaImage.getDrawable();
        assertNotNull(server.captchaAnswer(a.captchaKey));
        a.captchaImage.performClick();
        // A different drawable instance shows the image was replaced, and a non-null answer shows
        // the new key is live on the server.
        await(() -> a.captchaImage.getDrawable() != first && server.captchaAnswer(a.captchaKey) != null);

        // On submit, the first failing check in the code's order.
        submit(a);
        // An empty form fails first, with the general info error toast.
        assertEquals(a.getString(R.string.info_error), toast());
        fill(a, "ann", "8031112222", "secret1");
        a.email.setText("ann@");
        submit(a);
        assertEquals(a.getString(R.string.email_error), error(a.email));
        a.email.setText("ann@example.com");
        // "secrets" has no digit, so the strength check fails.
        a.password.setText("secrets");
        submit(a);
        assertEquals(a.getString(R.string.password_too_weak), toast());
        // "ab1" has a lowercase letter and a digit but is too short, and the length error is shown
        // on the field, not as a toast.
        a.password.setText("ab1");
        submit(a);
        assertEquals(a.getString(R.string.pwdlength_info_error), error(a.password));
        a.password.setText("secret2");
        submit(a);
        assertEquals(a.getString(R.string.password_confirm_password_unequal), toast());
        // None of these checks created a progress dialog, so nothing was sent.
        assertNull(a.progressDialog);

        // Leaving a field: local checks at once, a taken phone, email or username from the server.
        server.addUser("bob", "bob@example.com", "8039998888", "234", "secret1");
        a.phoneInput.setText("80311");
        leave(a.phoneInput);
        // Five digits give the local length error at once, without waiting.
        assertEquals(a.getString(R.string.length_info_error), error(a.phoneInput));
        a.phoneInput.setText("8039998888");
        leave(a.phoneInput);
        // Whether a phone is taken needs the server, so this error is awaited.
        await(() -> a.getString(R.string.phone_already_exist).equals(error(a.phoneInput)));
        a.email.setText("bob@");
        leave(a.email);
        assertEquals(a.getString(R.string.email_error), error(a.email));
        a.email.setText("bob@example.com");
        leave(a.email);
        await(() -> a.getString(R.string.email_already_exist).equals(error(a.email)));
        a.username.setText("bo");
        leave(a.username);
        assertEquals(a.getString(R.string.username_length_info_error), error(a.username));
        a.username.setText("bob");
        leave(a.username);
        await(() -> a.getString(R.string.username_already_exist).equals(error(a.username)));
        a.password.setText("secrets");
        leave(a.password);
        // On focus loss the weak-password check shows on the field, while on submit the same check
        // gave a toast.
        assertEquals(a.getString(R.string.password_too_weak), error(a.password));
        a.password.setText("secret1");
        // A good password sets no error; the mismatch below then uses the comfirmPassword message,
        // not the one used on submit.
        leave(a.password);
        a.confirmPassword.setText("secret2");
        leave(a.confirmPassword);
        assertEquals(a.getString(R.string.comfirmPassword_password_unequal), error(a.confirmPassword));

        // No captcha yet (its load failed): submit is refused.
        server.stop();
        // The form is built while the server is down, so its captcha never loads, which is why
        // open() is not used.
        Register b = Robolectric.buildActivity(Register.class).setup().get();
        fill(b, "cy", "8031113333", "secret1");
        b.captchaInput.setText("1234");
        submit(b);
        assertEquals(b.getString(R.string.captcha_input_error), toast());
        assertNull(b.progressDialog);
    }

    @Test
    public void submitRegistersAtOnceWhenPhoneVerificationIsClosedElseAsksForTheCode() throws Exception {
        // phoneMessageClose on the server chooses the path: true registers at once, false texts a
        // code and creates no user yet.
        server.phoneMessageClose = true;
        Register a = open();
        fill(a, "ann", "8031112222", "secret1");
        submit(a);
        assertTrue(a.progressDialog.isShowing());
        Intent main = next(a);
        assertTrue(opened(main, MainActivity.class));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        assertEquals("8031112222", server.user("ann").phone);
        // A fresh UserAccountStore sees the new account, so registering also signed the user in.
        assertEquals("ann", new UserAccountStore(a).getAccount().name);

        server.phoneMessageClose = false;
        Register b = open();
        fill(b, "bob", "8033334444", "secret2");
        submit(b);
        Intent code = next(b);
        assertTrue(opened(code, RegisterByPhoneGetCode.class));
        assertEquals("8033334444", code.getStringExtra("phone"));
        assertEquals("bob", code.getStringExtra("username"));
        assertEquals("bob@example.com", code.getStringExtra("email"));
        assertEquals("secret2", code.getStringExtra("password"));
        // The code is texted, but no user exists until the code step succeeds.
        assertNotNull(server.sentCode("8033334444"));
        assertNull(server.user("bob"));
    }

    @Test
    public void theSmsStepCountsDownResendsAndRegistersWithTheSentCode() throws Exception {
        Register form = open();
        RegisterByPhoneGetCode p = codePage(form, "ann", "8031112222").get();
        assertEquals("8031112222", p.phoneText.getText().toString());
        // Resend starts disabled and is still disabled at 59 seconds but enabled at 61, so the
        // countdown lasts a minute.
        assertFalse(p.resendText.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(p.resendText.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(p.resendText.isEnabled());
        assertEquals(p.getString(R.string.resend_code), p.resendText.getText().toString());

        String firstCode = server.sentCode("8031112222");
        p.resendText.performClick();
        assertFalse(p.resendText.isEnabled());
        await(() -> p.getString(R.string.SMS_has_been_sent).equals(toast()));
        String code = server.sentCode("8031112222");
        assertNotEquals(firstCode, code);

        // The resend replaced the code, so the first one must now be refused.
        submitCode(p, firstCode);
        await(() -> !p.progressDialog.isShowing());
        assertEquals(p.getString(R.string.message_code_error), toast());

        // Back, by key or by the back button, returns to the form, which keeps its values.
        assertTrue(p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Back by key returns true and starts Register with CLEAR_TOP, so the form already open is
        // brought back with its values.
        Intent back = shadowOf(p).getNextStartedActivity();
        assertTrue(opened(back, Register.class));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Leaving also stops the countdown and resets the label.
        assertEquals(p.getString(R.string.resend_code), p.resendText.getText().toString());
        p.findViewById(R.id.register_phone_getCode_back).performClick();
        // The back button's start is checked only after 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(opened(shadowOf(p).getNextStartedActivity(), Register.class));
        assertEquals("ann", form.username.getText().toString());
        assertEquals("8031112222", form.phoneInput.getText().toString());

        // The page still works after back, and the newer code registers the user.
        submitCode(p, code);
        assertTrue(opened(next(p), MainActivity.class));
        assertEquals("ann@example.com", server.user("ann").email);
        assertEquals("ann", new UserAccountStore(p).getAccount().name);
    }

    @Test
    public void aUserRegisteredBySmsSignsInFromMainActivity() throws Exception {
        ActivityController<RegisterByPhoneGetCode> page = codePage(open(), "ann", "8031112222");
        RegisterByPhoneGetCode p = page.get();
        submitCode(p, server.sentCode("8031112222"));
        assertTrue(opened(next(p), MainActivity.class));
        // Closed mid-countdown, the page counts no more.
        String left = p.resendText.getText().toString();
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left, p.resendText.getText().toString());
        // Logout clears the cached account, so MainActivity shows its form instead of finishing.
        MyUtil.userLogout(p);

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(a.isFinishing());
        a.usernameInput.setText("ann");
        a.passwordInput.setText("secret1");
        a.findViewById(R.id.login_button).performClick();
        await(() -> !a.progressDialog.isShowing());
        assertEquals("ann", new UserAccountStore(a).getAccount().name);
        // Signed in; the phone was verified by the SMS code, the email is still to be.
        Intent verify = shadowOf(a).getNextStartedActivity();
        assertTrue(opened(verify, FindPwByEmail.class));
        assertEquals("ann@example.com", verify.getStringExtra("email"));
    }

    /** Submits a form the server refuses; each refusal shows its message and loads a new captcha. */
    private void refused(Register a, String name, String email, String phone, String captcha, int message)
            throws InterruptedException {
        // The form is filled first, then the email and possibly the captcha are overridden, so
        // each case differs from a good form in one field.
        fill(a, name, phone, "secret1");
        a.email.setText(email);
        if (captcha != null) {
            a.captchaInput.setText(captcha);
        }
        String shown = a.captchaKey;
        submit(a);
        // Both conditions are needed: the dialog closed, and a new captcha key, because every
        // refusal reloads the captcha before the next case fills the form.
        await(() -> !a.progressDialog.isShowing() && !shown.equals(a.captchaKey));
        assertEquals(a.getString(message), toast());
    }

    @Test
    public void serverRefusalsShowTheirMessageAndNoNetworkSendsNothing() throws Exception {
        server.addUser("bob", "bob@example.com", "8039998888", "234", "secret1");
        Register a = open();
        // The captcha case comes first; in the later cases the captcha stays as fill read it for
        // the current key.
        refused(a, "ann", "ann@example.com", "8031112222", "x", R.string.captcha_input_error);
        refused(a, "ann", "ann@example.com", "8039998888", null, R.string.phone_already_exist);
        refused(a, "ann", "bob@example.com", "8031112222", null, R.string.email_already_exist);
        refused(a, "bob", "ann@example.com", "8031112222", null, R.string.username_already_exist);
        assertNull(server.user("ann"));

        ConnectivityManager network = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the form refuses locally with the network error, and the dialog
        // is not left showing.
        shadowOf(network).setActiveNetworkInfo(null);
        fill(a, "ann", "8031112222", "secret1");
        submit(a);
        assertEquals(a.getString(R.string.network_error), toast());
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicGetsTheRightToLeftTwins() {
        Activity form = Robolectric.buildActivity(Register.class).setup().get();
        Intent intent = new Intent().putExtra("phone", "8031112222");
        Activity p = Robolectric.buildActivity(RegisterByPhoneGetCode.class, intent).setup().get();
        for (Activity screen : new Activity[]{form, p}) {
            View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(View.LAYOUT_DIRECTION_RTL, root.getRawLayoutDirection());
        }
    }
}
