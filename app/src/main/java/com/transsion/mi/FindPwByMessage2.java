/*
 * Screen for the SMS code step of password reset or phone verification. It shows the phone number
 * from the launch intent and starts a one-minute resend countdown. On next, it sends the typed
 * code to verifyPhoneCode when the type is "verifyPhone", or to resetPwValidate otherwise, each
 * with a progress dialog and a callback bound to this activity. The resend link restarts the
 * countdown, disables itself and asks the account store to resend a message of kind 21, or 40 when
 * verifying a phone.
 */
package com.transsion.mi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tellelix.misdk.account.UserAccountStore;

public class FindPwByMessage2 extends BaseActivity implements View.OnClickListener {
    Context context;
    Dialog progressDialog;
    ResendCountdownTimer countdownTimer;
    private RippleView nextButton;
    private RippleView backButton;
    private EditText codeInput;
    TextView phoneView;
    private Intent launchIntent;
    UserAccountStore accountStore;
    TextView resendView;
    String type;
    /**
     * Message kind sent on resend; 21 unless verifyPhone mode sets it to 40.
     */
    int messageType = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("ar".equals(LanguageUtil.getLanguageCode(this))||"ur".equals(LanguageUtil.getLanguageCode(this))|| "fa".equals(LanguageUtil.getLanguageCode(this))) {
            setContentView(R.layout.find_password_by_message2_ar);
        } else {
            setContentView(R.layout.find_password_by_message2);
        }
        context = this;
        // phoneView is null until initViews binds it, so initViews has to run before the setText
        // call below.
        initViews();
        launchIntent = getIntent();
        phoneView.setText(launchIntent.getStringExtra("phone"));
        // type stays null when MyUtil.isEmpty reports the extra empty, and a null type takes the
        // password-reset path in onClick.
        if (!MyUtil.isEmpty(launchIntent.getStringExtra("type"))) {
            type = launchIntent.getStringExtra("type");
        }
        // Resend asks for the same kind of message as the first step: 40 in verifyPhone mode.
        if ("verifyPhone".equals(type)) {
            messageType = 40;
        }
        MyUtil.showSoftInput(codeInput);
        // The arguments are 1 * 60 * 1000 = 60,000 ms in total and 1,000 ms per tick.
        countdownTimer = new ResendCountdownTimer(this, 1 * 60 * 1000L, 1000L);
        countdownTimer.start();
    }

    private void initViews() {
        backButton = (RippleView) findViewById(R.id.findPw2_message_back);
        backButton.setOnRippleCompleteListener(new FindPwByMessage2BackListener(this));
        nextButton = (RippleView) findViewById(R.id.findPw2_message_next);
        phoneView = (TextView) findViewById(R.id.findPw2_message_phone);
        resendView = (TextView) findViewById(R.id.findPw2_message_resend);
        codeInput = (EditText) findViewById(R.id.findPw2_messageCode);
        accountStore = new UserAccountStore(this);
        nextButton.setOnClickListener(this);
        resendView.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key is consumed. It runs the timer's finish handler,
        // hides the keyboard and closes the screen, returning true so default back handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            countdownTimer.onFinish();
            MyUtil.hideSoftInput(this);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null)
            progressDialog.dismiss();
        // Stops the countdown when the screen is destroyed.
        countdownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Either of two view ids counts as resend. The countdown is started again and the link
        // disabled before the request is sent.
        if (id == R.id.findPw2_message_resend || id == R.id.register_phone_getCode_resend) {
            countdownTimer.start();
            resendView.setEnabled(false);
            accountStore.reSendMessage(messageType, new ResendMessageCallback(this));
        }
        // No view matches both a resend id and the next id, so at most one of these two blocks
        // runs per click.
        if (v.getId() == R.id.findPw2_message_next) {
            if ("verifyPhone".equals(type)) {
                progressDialog = MyUtil.getDialog(context, getString(R.string.uploading));
                progressDialog.show();
                // Sends the displayed phone, the country code from MyUtil, the typed code and the
                // stored account's user id.
                accountStore.verifyPhoneCode(phoneView.getText().toString(), MyUtil.getCountryCode(context),
                        codeInput.getText().toString(), accountStore.getAccount().getUserId(),
                        new VerifyPhoneCodeCallback(this));
            } else {
                progressDialog = MyUtil.getDialog(context, getString(R.string.retrieve_progress));
                progressDialog.show();
                // The reset path sends the same phone, country code and typed code, without a user
                // id.
                accountStore.resetPwValidate(phoneView.getText().toString(), MyUtil.getCountryCode(context),
                        codeInput.getText().toString(), new ResetPwValidateCallback(this));
            }
        }
    }
}
