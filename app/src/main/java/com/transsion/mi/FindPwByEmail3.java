/*
 * Asks for the new password twice and submits it. onClick checks strength, then equality, then the
 * network, in that order, and only then shows a progress dialog and calls accountStore.modifyPw
 * with the uid from MyUtil.getUid. EmailResetPasswordCallback handles the reply, and onDestroy
 * dismisses the dialog the last submit opened.
 */
package com.transsion.mi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tellelix.misdk.account.UserAccountStore;
import com.tellelix.misdk.config.InputValidator;

/**
 * Final email step: sets the new password for the uid, sent together with the "key" extra of the
 * launching intent.
 */
public class FindPwByEmail3 extends BaseActivity implements View.OnClickListener {

    Context context = this;
    Dialog progressDialog;
    private RippleView backButton;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button resetButton;
    private Intent launchIntent;
    private UserAccountStore accountStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language codes ar, ur and fa load the _ar layout variant; any other code, null included,
        // loads the default layout.
        if ("ar".equals(LanguageUtil.getLanguageCode(this))||"ur".equals(LanguageUtil.getLanguageCode(this))|| "fa".equals(LanguageUtil.getLanguageCode(this))) {
            setContentView(R.layout.find_password_by_email3_ar);
        } else {
            setContentView(R.layout.find_password_by_email3);
        }
        // Kept in a field because onClick reads the key extra from it when the user submits.
        launchIntent = getIntent();
        initViews();
    }

    private void initViews() {
        backButton = (RippleView) findViewById(R.id.findPwByEmail3_back);
        backButton.setOnRippleCompleteListener(new EmailBackClickListener(this));
        resetButton = (Button) findViewById(R.id.findPwByEmail3_submit);
        passwordInput = (EditText) findViewById(R.id.findPwByEmail3_password);
        // Input is masked by PasswordTransformationMethod while the default typeface is kept.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordInput = (EditText) findViewById(R.id.findPwByEmail3_password1);
        // The confirmation field gets the same masking, so both inputs look alike.
        confirmPasswordInput.setTypeface(Typeface.DEFAULT);
        confirmPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
        // The store is built once here with this activity and is used only by onClick.
        accountStore = new UserAccountStore(this);
        resetButton.setOnClickListener(this);
        MyUtil.showSoftInput(passwordInput);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.findPwByEmail3_submit) {
            String pwd = passwordInput.getText().toString();
            // Needs at least one lowercase letter and at least one digit anywhere. For example,
            // "abc123" passes, while "ABC123" and "abcdef" fail. There is no length rule.
            Boolean isRight = pwd.matches(".*?[a-z]+.*?") && pwd.matches(".*?[\\d]+.*?");
            // Strength is checked first, so a mismatch with the confirmation is reported only once
            // the password itself passes.
            if (!isRight) {
                MyUtil.toastShow(this, getString(R.string.password_too_weak));
            } else if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                MyUtil.toastShow(this, getString(R.string.password_confirm_password_unequal));
            } else if (InputValidator.isNetworkAvailable(this)) {
                // Stored in the field so onDestroy can dismiss it if the screen closes while the
                // request runs.
                progressDialog = MyUtil.getDialog(context, getString(R.string.retrieve_progress));
                progressDialog.show();
                // getStringExtra yields null when the "key" extra is absent.
                accountStore.modifyPw(MyUtil.getUid(context), passwordInput.getText().toString(),
                        launchIntent.getStringExtra("key"), new EmailResetPasswordCallback(this));
            }
        }
    }
}
