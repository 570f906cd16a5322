/*
 * Last step of SMS password reset, where the user enters a new password twice and submit resets it
 * using the phone number and verification code from the launch intent. Both password fields are
 * masked and use the default typeface, and a default country is filled into the country views.
 * Submit needs both fields non-empty and equal, plus a network connection. It then shows a
 * progress dialog and calls resetPassword with a callback bound to this activity. Back returns to
 * FindPwByMessage with CLEAR_TOP instead of the previous screen.
 */
package com.transsion.mi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tellelix.misdk.account.UserAccountStore;
import com.tellelix.misdk.config.InputValidator;

public class FindPwByMessage3 extends BaseActivity implements View.OnClickListener {
    Context context;
    Dialog progressDialog;
    private RippleView backButton;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button resetButton;
    private TextView phoneView;
    /**
     * Taken from the "Lcode" extra and passed unchanged to resetPassword; it is null if the extra
     * is missing.
     */
    private String verifyCode;
    private UserAccountStore accountStore;
    private TextView countryNameView;
    private TextView countryCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("ar".equals(LanguageUtil.getLanguageCode(this))||"ur".equals(LanguageUtil.getLanguageCode(this))|| "fa".equals(LanguageUtil.getLanguageCode(this))) {
            setContentView(R.layout.find_password_by_message3_ar);
        } else {
            setContentView(R.layout.find_password_by_message3);
        }
        // context must be set before initViews and before anything that passes it on, such as
        // getDefaultCountry.
        context = this;
        initViews();
        Intent launchIntent = getIntent();
        verifyCode = launchIntent.getStringExtra("Lcode");
        // The number shown here is read back from the view and sent with the reset, so what is
        // displayed is what is submitted.
        phoneView.setText(launchIntent.getStringExtra("phone"));
        MyUtil.showSoftInput(passwordInput);
        MyUtil.getDefaultCountry(context, countryNameView, countryCodeView, false);
    }

    private void initViews() {
        backButton = (RippleView) findViewById(R.id.findPw3_byMessage_back);
        backButton.setOnRippleCompleteListener(new FindPwByMessage3BackListener(this));
        countryNameView = (TextView) findViewById(R.id.findpw3_phone_country);
        countryCodeView = (TextView) findViewById(R.id.findpw3_countryCode);
        resetButton = (Button) findViewById(R.id.findPw3_byMessage_resetPw);
        phoneView = (TextView) findViewById(R.id.findPw3_byMessage_phone);
        passwordInput = (EditText) findViewById(R.id.findPw3_byMessage_password);
        // The typeface is set to the default, and masking comes from a password transformation
        // method applied to each field.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordInput = (EditText) findViewById(R.id.findPw3_byMessage_password1);
        confirmPasswordInput.setTypeface(Typeface.DEFAULT);
        confirmPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
        accountStore = new UserAccountStore(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.setClass(context, FindPwByMessage.class);
            // CLEAR_TOP finishes every screen above an existing FindPwByMessage in the task, this
            // one included, and brings it forward; if none exists, a new one starts. Returning
            // true keeps the default back handling from also running.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.findPw3_byMessage_resetPw) {
            // Checks run in order: an empty field shows info_error, then unequal text shows the
            // mismatch toast. For example, "abc" and "abd" give the mismatch message and nothing
            // is sent.
            if ("".equals(passwordInput.getText().toString())
                    || "".equals(confirmPasswordInput.getText().toString())) {
                MyUtil.toastShow(context, getString(R.string.info_error));
            } else if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                MyUtil.toastShow(context, getString(R.string.password_confirm_password_unequal));
            } else if (InputValidator.isNetworkAvailable(this)) {
                progressDialog = MyUtil.getDialog(context, getString(R.string.retrieve_progress));
                progressDialog.show();
                // Sends the displayed phone, the country code from MyUtil, the code from the
                // intent and the new password.
                accountStore.resetPassword(phoneView.getText().toString(), MyUtil.getCountryCode(context), verifyCode,
                        passwordInput.getText().toString(), new ResetPasswordCallback(this));
            }
        }
    }
}
