/*
 * Drives password recovery end to end against the stubs AccountServer. The email path runs
 * FindPwByEmail, FindPwByEmail2, FindPwByEmail3; the SMS path runs FindPwByMessage,
 * FindPwByMessage2, FindPwByMessage3. Each ends back at MainActivity with CLEAR_TOP and a sign-in
 * with the new password. The same first screens serve as verify-email and verify-phone screens
 * when MainActivity opens them after sign-in. Helpers read captcha answers and sent codes off the
 * server, build each next screen from the intent the previous one started, and wait for progress
 * dialogs to close.
 */
package com.transsion.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

import stubs.AccountServer;

/** Password recovery by email and by SMS, and the verify email and verify phone screens. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest extends AccountServerTestBase {
    /** The answer of the captcha the screen holds now, once it holds an unused one. */
    private String captcha(Supplier<String> token) throws InterruptedException {
        // Waits for a token and for a server answer to it; since an answer exists only for an
        // unused captcha, this also waits out the reload after a failed submit.
        await(() -> token.get() != null && server.captchaAnswer(token.get()) != null);
        return server.captchaAnswer(token.get());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks that the intent targets the expected screen before building it, so a wrong
        // navigation fails here and not as a puzzling error later.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap on a RippleView: its listener hears it when the ripple ends. */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String data(Context c, String key) {
        // Reads the "data" shared preferences file that the screens write activation statuses to;
        // a key never written gives null.
        return c.getSharedPreferences("data", Context.MODE_PRIVATE).getString(key, null);
    }

    private static MainActivity signIn(String username, String password) throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.usernameInput.setText(username);
        a.passwordInput.setText(password);
        a.findViewById(R.id.login_button).performClick();
        // A sign-in is over when its progress dialog closes, whatever the answer; the dialog must
        // exist after the click, or this throws NullPointerException.
        await(() -> !a.progressDialog.isShowing());
        return a;
    }

    /** A user whose phone and email are verified is let in: the sign-in screen closes. */
    private static void assertSignsIn(String username, String password) throws InterruptedException {
        MainActivity a = signIn(username, password);
        // A finishing sign-in screen that started no other activity means neither verify screen
        // was opened.
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static void assertBackToSignIn(Activity a) throws InterruptedException {
        Intent main = next(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Only the CLEAR_TOP bit is checked, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void theMenuOpensSmsOrEmailRecoveryAndBackClosesIt() {
        ForgetPassword menu = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        tap(menu, R.id.findPw_byMessage);
        assertEquals(FindPwByMessage.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        tap(menu, R.id.findPw_byEmail);
        assertEquals(FindPwByEmail.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Opening a recovery screen leaves the menu open; only its back control finishes it.
        assertFalse(menu.isFinishing());
        tap(menu, R.id.forget_password_back);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void byEmailTheCaptchaAndTheEmailedCodeLeadToANewPassword() throws Exception {
        // No captcha can load while the server is down, and submit is refused.
        server.stop();
        ActivityController<FindPwByEmail> screen = Robolectric.buildActivity(FindPwByEmail.class).setup();
        FindPwByEmail a = screen.get();
        type(a, R.id.findPwByEmail_username_or_email, "ann");
        type(a, R.id.findPwByEmail_captcha, "1234");
        a.findViewById(R.id.findPwByEmail_submit).performClick();
        // With no captcha loaded, submit is refused locally with the captcha error and no progress
        // dialog is ever created.
        assertEquals(a.getString(R.string.captcha_input_error), toast());
        assertNull(a.progressDialog);

        // The field is reassigned so that the @After stopServer stops this new server and not the
        // one already stopped.
        server = AccountServer.start();
        AccountServer.User ann = server.addUser("ann", "ann@example.com", "8031112222", "234", "secret1");
        // Tapping the image asks for a new captcha now that a server is running.
        a.findViewById(R.id.findPwByEmail_captcha_image).performClick();
        captcha(() -> a.sessionToken);
        // captchaChecked turns true and the image gets a drawable once a captcha has loaded.
        assertTrue(a.captchaChecked);
        assertNotNull(a.captchaImage.getDrawable());
        String loaded = a.sessionToken;
        // Pausing and resuming must fetch a fresh captcha, so the token moves away from the one
        // just loaded.
        screen.pause().resume();
        await(() -> !loaded.equals(a.sessionToken));

        // Unknown user, then a wrong captcha; each failure loads a new captcha.
        type(a, R.id.findPwByEmail_username_or_email, "nobody");
        type(a, R.id.findPwByEmail_captcha, captcha(() -> a.sessionToken));
        a.findViewById(R.id.findPwByEmail_submit).performClick();
        await(() -> !a.progressDialog.isShowing());
        assertEquals(a.getString(R.string.user_not_exist), toast());
        type(a, R.id.findPwByEmail_username_or_email, "ann@example.com");
        // The failed attempt replaced the captcha, so this waits for the new answer and then types
        // the wrong "x" to get the captcha error.
        captcha(() -> a.sessionToken);
        type(a, R.id.findPwByEmail_captcha, "x");
        a.findViewById(R.id.findPwByEmail_submit).performClick();
        await(() -> !a.progressDialog.isShowing());
        assertEquals(a.getString(R.string.captcha_input_error), toast());

        type(a, R.id.findPwByEmail_captcha, captcha(() -> a.sessionToken));
        a.findViewById(R.id.findPwByEmail_submit).performClick();
        FindPwByEmail2 b = open(FindPwByEmail2.class, next(a));
        // Before moving on, the first screen has stored the found user's uid, which MyUtil.getUid
        // reads back.
        assertEquals(String.valueOf(ann.uid), MyUtil.getUid(a));

        type(b, R.id.findPwByEmail2_code, "x");
        b.findViewById(R.id.findPwByEmail2_submit).performClick();
        await(() -> !b.progressDialog.isShowing());
        assertEquals(b.getString(R.string.message_code_error), toast());
        // sentCode gives the latest code mailed to that address, so the right code follows the
        // refused "x".
        type(b, R.id.findPwByEmail2_code, server.sentCode("ann@example.com"));
        b.findViewById(R.id.findPwByEmail2_submit).performClick();
        FindPwByEmail3 c = open(FindPwByEmail3.class, next(b));

        type(c, R.id.findPwByEmail3_password, "newpass7");
        type(c, R.id.findPwByEmail3_password1, "newpass7");
        c.findViewById(R.id.findPwByEmail3_submit).performClick();
        assertBackToSignIn(c);
        assertEquals(c.getString(R.string.retrieve_success), toast());
        // Signing in with the new password shows the server stored it.
        assertSignsIn("ann", "newpass7");
    }

    @Test
    public void bySmsThePhoneAndTheTextedCodeLeadToANewPassword() throws Exception {
        // The user has no email, so only the SMS path can find them; the country code matches the
        // one the picker result below sets.
        server.addUser("ann", null, "8031112222", "233", "secret1");
        FindPwByMessage a = Robolectric.buildActivity(FindPwByMessage.class).setup().get();
        a.findViewById(R.id.findPwByMessage_country_area).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(PinnedSectionListActivity.class.getName(), picker.getComponent().getClassName());
        // No picker is built; its result goes straight to the screen's onActivityResult.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("country", "Ghana").putExtra("countryCode", "233"));
        assertEquals("233", text(a, R.id.findPwByMessage_countryCode));
        assertEquals("233", MyUtil.getCountryCode(a));

        // Under 6 digits: refused before any request, so the captcha stays unused.
        a.captchaInput.setText(captcha(() -> a.sessionToken));
        a.phoneInput.setText("12345");
        a.findViewById(R.id.findPwByMessage_next).performClick();
        assertEquals(a.getString(R.string.length_info_error), a.phoneInput.getError().toString());
        assertNotNull(server.captchaAnswer(a.sessionToken));

        // The same captcha answer still works here, since the length check above sent nothing.
        a.phoneInput.setText("8030000000");
        a.findViewById(R.id.findPwByMessage_next).performClick();
        await(() -> !a.progressDialog.isShowing());
        assertEquals(a.getString(R.string.phone_not_exist), toast());
        // Leaving the field with an unregistered phone: the server's check marks it "not registered".
        a.phoneInput.setError(null);
        // The error was cleared first, so the await below can pass only on the error set by the
        // focus check.
        leave(a.phoneInput);
        await(() -> a.phoneInput.getError() != null);
        assertEquals(a.getString(R.string.phone_not_exist), a.phoneInput.getError().toString());
        a.phoneInput.setText("8031112222");
        // The refused submit replaced the captcha, so a fresh answer is read.
        a.captchaInput.setText(captcha(() -> a.sessionToken));
        a.findViewById(R.id.findPwByMessage_next).performClick();
        Intent toCode = next(a);
        // The phone goes to the code screen as the "phone" extra, and that screen shows it.
        assertEquals("8031112222", toCode.getStringExtra("phone"));
        FindPwByMessage2 b = open(FindPwByMessage2.class, toCode);
        assertEquals("8031112222", text(b, R.id.findPw2_message_phone));

        // The countdown runs a minute, then resend comes back; a resend texts a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Halfway through the minute the resend view shows the seconds left as a bare number, so
        // parseInt must succeed.
        int left = Integer.parseInt(b.resendView.getText().toString());
        assertTrue(left > 0 && left <= 30);
        // 30 plus 31 seconds passes the end of the minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(b.getString(R.string.resend_code), b.resendView.getText().toString());
        assertTrue(b.resendView.isEnabled());
        b.resendView.performClick();
        // The click disables resend at once, before the server answers.
        assertFalse(b.resendView.isEnabled());
        await(() -> b.getString(R.string.SMS_has_been_sent).equals(toast()));
        // Read after the resend toast, so it is the newly texted code.
        String code = server.sentCode("8031112222");

        type(b, R.id.findPw2_messageCode, "x");
        b.findViewById(R.id.findPw2_message_next).performClick();
        await(() -> !b.progressDialog.isShowing());
        assertEquals(b.getString(R.string.message_code_error), toast());
        type(b, R.id.findPw2_messageCode, code);
        b.findViewById(R.id.findPw2_message_next).performClick();
        FindPwByMessage3 c = open(FindPwByMessage3.class, next(b));
        assertEquals("8031112222", text(c, R.id.findPw3_byMessage_phone));

        // A space and an ampersand reach the server as typed.
        type(c, R.id.findPw3_byMessage_password, "new pass&8");
        type(c, R.id.findPw3_byMessage_password1, "new pass&8");
        c.findViewById(R.id.findPw3_byMessage_resetPw).performClick();
        assertBackToSignIn(c);
        assertEquals(c.getString(R.string.retrieve_success), toast());
        // Signing in by phone number with the password that has a space and an ampersand shows
        // nothing was dropped or escaped on the way.
        assertSignsIn("8031112222", "new pass&8");
    }

    @Test
    public void verifyEmailResendsTheActivationMailAndItsCodeActivatesTheEmail() throws Exception {
        AccountServer.User bob = server.addUser("bob", "bob@example.com", null, "234", "secret2");
        // A "0" status on the server makes sign-in send this user to the verify-email screen.
        bob.emailActivateStatus = "0";
        MainActivity login = signIn("bob", "secret2");
        FindPwByEmail a = open(FindPwByEmail.class, next(login));
        assertEquals(a.getString(R.string.verify_email), text(a, R.id.findPwByEmail_title));
        assertEquals("bob@example.com", a.emailInput.getText().toString());
        assertFalse(a.emailInput.isEnabled());

        // No username is typed: in verify mode the prefilled email is submitted, and only the
        // captcha is needed.
        type(a, R.id.findPwByEmail_captcha, captcha(() -> a.sessionToken));
        a.findViewById(R.id.findPwByEmail_submit).performClick();
        Intent toCode = next(a);
        // With type "verifyEmail", the code screen goes back to sign-in instead of opening
        // FindPwByEmail3.
        assertEquals("verifyEmail", toCode.getStringExtra("type"));
        FindPwByEmail2 b = open(FindPwByEmail2.class, toCode);
        type(b, R.id.findPwByEmail2_code, server.sentCode("bob@example.com"));
        b.findViewById(R.id.findPwByEmail2_submit).performClick();
        assertBackToSignIn(b);
        assertEquals("1", data(b, "emailActivateStatus"));
        assertEquals("1", bob.emailActivateStatus);
    }

    @Test
    public void verifyPhoneSendsTheCodeWithTheSignedInUidAndThePhoneCountsAsVerified() throws Exception {
        AccountServer.User ann = server.addUser("ann", null, "8031112222", "234", "secret1");
        ann.phoneActivateStatus = "0";
        MainActivity login = signIn("ann", "secret1");
        // Sign-in has already saved the server's "0" locally before the verify screen opens.
        assertEquals("0", data(login, "phoneActiveStatus"));
        FindPwByMessage a = open(FindPwByMessage.class, next(login));
        assertEquals(a.getString(R.string.verify_phone), text(a, R.id.findPwByMessage_title));
        assertEquals("8031112222", a.phoneInput.getText().toString());
        assertFalse(a.phoneInput.isEnabled());

        a.captchaInput.setText(captcha(() -> a.sessionToken));
        a.findViewById(R.id.findPwByMessage_next).performClick();
        Intent toCode = next(a);
        assertEquals("verifyPhone", toCode.getStringExtra("type"));
        FindPwByMessage2 b = open(FindPwByMessage2.class, toCode);
        // A resend asks for the verify-phone message, not a recovery one.
        b.resendView.performClick();
        await(() -> b.getString(R.string.SMS_has_been_sent).equals(toast()));
        // The server records the model value of the last resend, and the verify flow must send
        // "40".
        assertEquals("40", server.resendModel);
        type(b, R.id.findPw2_messageCode, server.sentCode("8031112222"));
        b.findViewById(R.id.findPw2_message_next).performClick();
        assertBackToSignIn(b);
        assertEquals("1", data(b, "phoneActiveStatus"));
        assertEquals("1", ann.phoneActivateStatus);

        // Signed in again, the account is no longer sent to the verify screen.
        MyUtil.userLogout(b);
        // After logout the next sign-in must finish at once, since the server now reports the
        // phone as verified.
        assertSignsIn("ann", "secret1");
    }

    @Test
    public void newPasswordsAreCheckedAndTheCodeScreensBackOut() throws Exception {
        // These screens are built without extras, since the checks below run before any request.
        FindPwByEmail3 email = Robolectric.buildActivity(FindPwByEmail3.class).setup().get();
        // A lowercase letter and a digit are needed, and the two fields must match.
        Object[][] refused = {{"ABC123", "ABC123", R.string.password_too_weak},
                {"abc123", "abc124", R.string.password_confirm_password_unequal},
                {"abcdef", "abcdef", R.string.password_too_weak}};
        // Each refusal is local: a toast and no progress dialog, so nothing was sent.
        for (Object[] r : refused) {
            type(email, R.id.findPwByEmail3_password, (String) r[0]);
            type(email, R.id.findPwByEmail3_password1, (String) r[1]);
            email.findViewById(R.id.findPwByEmail3_submit).performClick();
            assertEquals(email.getString((Integer) r[2]), toast());
            assertNull(email.progressDialog);
        }

        FindPwByMessage3 sms = Robolectric.buildActivity(FindPwByMessage3.class).setup().get();
        type(sms, R.id.findPw3_byMessage_password, "abc123");
        sms.findViewById(R.id.findPw3_byMessage_resetPw).performClick();
        // With the confirmation empty, the SMS screen shows the general info error rather than the
        // mismatch.
        assertEquals(sms.getString(R.string.info_error), toast());
        type(sms, R.id.findPw3_byMessage_password1, "abc124");
        sms.findViewById(R.id.findPw3_byMessage_resetPw).performClick();
        assertEquals(sms.getString(R.string.password_confirm_password_unequal), toast());
        assertNull(sms.progressDialog);
        tap(sms, R.id.findPw3_byMessage_back);
        Intent restart = shadowOf(sms).getNextStartedActivity();
        assertEquals(FindPwByMessage.class.getName(), restart.getComponent().getClassName());
        // Here the flags must equal CLEAR_TOP exactly, unlike assertBackToSignIn, which checks
        // only that bit.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());

        // Built with the phone extra that the previous screen would pass.
        ActivityController<FindPwByMessage2> codeScreen = Robolectric.buildActivity(FindPwByMessage2.class,
                new Intent().putExtra("phone", "8031112222")).setup();
        FindPwByMessage2 code = codeScreen.get();
        tap(code, R.id.findPw2_message_back);
        assertTrue(code.isFinishing());
        // Backing out resets the resend view to its label, which shows the countdown was stopped.
        assertEquals(code.getString(R.string.resend_code), code.resendView.getText().toString());
        // Once closed, its countdown no longer ticks.
        codeScreen.pause().stop().destroy();
        // Two seconds of looper time would have changed the label if a tick were still scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(code.getString(R.string.resend_code), code.resendView.getText().toString());
    }
}
