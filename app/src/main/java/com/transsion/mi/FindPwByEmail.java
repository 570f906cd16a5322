/*
 * Screen that takes an email or user name plus a captcha, then either requests a password-reset
 * email or resends an account-activation email. The launch intent's "type" extra picks the mode:
 * "verifyEmail" locks the email field to the passed address, focuses the captcha field and changes
 * the captcha kind from 11 to 40. A captcha is fetched at setup and again on every resume or tap
 * on its image. Submit checks the captcha flag, empty fields and, for input containing '@', email
 * format. It then checks the network before showing a progress dialog and calling the account
 * store with sessionToken and a callback bound to this activity.
 */
package com.transsion.mi;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellelix.misdk.account.UserAccountStore;
import com.tellelix.misdk.config.InputValidator;

public class FindPwByEmail extends BaseActivity implements View.OnClickListener {
    /**
     * This is set to the activity itself, so context and this are the same object.
     */
    Context context = this;
    Dialog progressDialog;
    String sessionToken;
    /**
     * Starts false; submit shows a captcha error toast and sends nothing until this is true.
     */
    boolean captchaChecked = false;
    /**
     * Captcha kind passed to genCaptcha: 11 by default, 40 in verifyEmail mode.
     */
    int captchaType = 11;
    TextView titleView;
    private RippleView backButton;
    private RippleView submitButton;
    private EditText captchaInput;
    EditText emailInput;
    ImageView captchaImage;
    private UserAccountStore accountStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arabic, Urdu and Persian get a separate layout; every other language gets the default
        // one.
        if ("ar".equals(LanguageUtil.getLanguageCode(this))||"ur".equals(LanguageUtil.getLanguageCode(this))|| "fa".equals(LanguageUtil.getLanguageCode(this))) {
            setContentView(R.layout.find_password_by_email_ar);
        } else {
            setContentView(R.layout.find_password_by_email);
        }
        initViews();
    }

    private void initViews() {
        backButton = (RippleView) findViewById(R.id.findPwByEmail_back);
        backButton.setOnRippleCompleteListener(new FindPwBackClickListener(this));
        submitButton = (RippleView) findViewById(R.id.findPwByEmail_submit);
        captchaInput = (EditText) findViewById(R.id.findPwByEmail_captcha);
        titleView = (TextView) findViewById(R.id.findPwByEmail_title);
        captchaImage = (ImageView) findViewById(R.id.findPwByEmail_captcha_image);
        emailInput = (EditText) findViewById(R.id.findPwByEmail_username_or_email);
        accountStore = new UserAccountStore(this);
        submitButton.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        // In verifyEmail mode the email comes from the intent and cannot be edited, and the
        // keyboard focus goes to the captcha field instead.
        if ("verifyEmail".equals(getIntent().getStringExtra("type"))) {
            titleView.setText(R.string.verify_email);
            emailInput.setText(getIntent().getStringExtra("email"));
            emailInput.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captchaInput.getShowSoftInputOnFocus();
            }
            captchaInput.setFocusable(true);
            captchaInput.setFocusableInTouchMode(true);
            captchaInput.requestFocus();
            captchaType = 40;
        } else {
            MyUtil.showSoftInput(emailInput);
        }
        emailInput.setOnFocusChangeListener(new FindPwEmailFocusListener(this));
        // Because onResume always follows onCreate, the first start requests a captcha twice, here
        // and in onResume.
        loadCaptcha();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCaptcha();
    }

    /**
     * Each call asks for a new image of the current captchaType, so a mode change must be made
     * before this call to take effect.
     */
    final void loadCaptcha() {
        accountStore.genCaptcha(captchaType, new CaptchaImageCallback(this));
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open progress dialog so it does not outlive the window.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.findPwByEmail_captcha_image) {
            loadCaptcha();
        } else if (v.getId() == R.id.findPwByEmail_submit) {
            if (captchaChecked) {
                // Empty text in either field shows info_error and sends nothing.
                if (!"".equals(emailInput.getText().toString()) && !"".equals(captchaInput.getText().toString())) {
                    // Only input containing '@' is checked with isValidEmail. Other input, such as
                    // "bob", skips the format check and goes straight to the network check, while
                    // "bob@x" must pass validation first.
                    if(emailInput.getText().toString().contains("@")) {
                        if (!InputValidator.isValidEmail(emailInput.getText().toString())) {
                            emailInput.setError(getString(R.string.email_error));
                        } else if (InputValidator.isNetworkAvailable(this)) {
                            // verifyEmail mode resends the activation email with the uid, the
                            // username extra, the captcha text and sessionToken. Otherwise
                            // findPassword asks for a reset with language "en" and the device
                            // brand.
                            if ("verifyEmail".equals(getIntent().getStringExtra("type"))) {
                                progressDialog = MyUtil.getDialog(context, getString(R.string.uploading));
                                progressDialog.show();
                                accountStore.reSendActiveEmail(MyUtil.getUid(context), emailInput.getText().toString(),
                                        getIntent().getStringExtra("username"), captchaInput.getText().toString(),
                                        sessionToken, new EmailVerifyCallback(this));
                            } else {
                                progressDialog = MyUtil.getDialog(context, getString(R.string.retrieve_progress));
                                progressDialog.show();
                                accountStore.findPassword(emailInput.getText().toString(), "en", MyUtil.getBrand(context),
                                        null, captchaInput.getText().toString(), sessionToken,
                                        new EmailSendCallback(this));
                            }
                        } else {
                            MyUtil.toastShow(context, getString(R.string.network_error));
                        }
                    }else{
                        // Makes the same two requests as the branch above, without the email
                        // format check.
                        if (InputValidator.isNetworkAvailable(this)) {
                            if ("verifyEmail".equals(getIntent().getStringExtra("type"))) {
                                progressDialog = MyUtil.getDialog(context, getString(R.string.uploading));
                                progressDialog.show();
                                accountStore.reSendActiveEmail(MyUtil.getUid(context), emailInput.getText().toString(),
                                        getIntent().getStringExtra("username"), captchaInput.getText().toString(),
                                        sessionToken, new EmailVerifyCallback(this));
                            } else {
                                progressDialog = MyUtil.getDialog(context, getString(R.string.retrieve_progress));
                                progressDialog.show();
                                accountStore.findPassword(emailInput.getText().toString(), "en", MyUtil.getBrand(context),
                                        null, captchaInput.getText().toString(), sessionToken,
                                        new EmailSendCallback(this));
                            }
                        } else {
                            MyUtil.toastShow(context, getString(R.string.network_error));
                        }
                    }
                } else {
                    MyUtil.toastShow(context, getString(R.string.info_error));
                }
            } else {
                // This toast appears whenever captchaChecked is false, before either field is
                // looked at.
                MyUtil.toastShow(context, getString(R.string.captcha_input_error));
            }
        }
    }
}
