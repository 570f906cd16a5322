/*
 * Runs the registration form: it picks a layout by language code, wires the input fields and
 * buttons, and requests a captcha as soon as the screen is created and again whenever the captcha
 * image is tapped. Tapping the country area opens PinnedSectionListActivity, and its result
 * updates the country views and the stored country code. Submit checks the fields in a fixed order
 * and reports only the first failure. Only when every check passes does it show a progress dialog
 * and pass the form values, captchaKey and the stored brand and country to accountStore.getCode,
 * with the result going to RegisterResultCallback.
 */
package com.transsion.mi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelix.misdk.account.UserAccountStore;
import com.tellelix.misdk.config.InputValidator;
import com.tellelix.misdk.config.Logger;

public class Register extends BaseActivity implements OnClickListener {
    private RippleView backButton;
    private RippleView submitButton;
    private RelativeLayout countryArea;
    private TextView countryNameText;
    private TextView countryCodeText;
    /**
     * Holds the last code returned by the country picker; submit reads the code stored through
     * MyUtil.getCountryCode, not this field.
     */
    private String countryCode;
    /**
     * Created only when a submit passes validation; onDestroy dismisses it if it exists.
     */
    Dialog progressDialog;

    EditText email;
    EditText username;
    EditText phoneInput;
    EditText password;
    EditText captchaInput;
    EditText confirmPassword;

    Context context;

    UserAccountStore accountStore;
    ImageView captchaImage;
    /**
     * Sent with the typed captcha text to getCode; while it is empty, submit shows an error and
     * requests a new captcha.
     */
    String captchaKey;
    String pendingEmail;
    String pendingPassword;
    String pendingUsername;
    String pendingConfirmPassword;
    String pendingPhone;

    /**
     * Requests a new captcha through RegisterCaptchaCallback. Submit is refused while captchaKey is
     * still empty.
     */
    final void refreshCaptcha() {
        accountStore.genCaptcha(32, new RegisterCaptchaCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Language codes "ar", "ur" and "fa" get the alternate layout; every other code gets the
        // default one.
        if ("ar".equals(LanguageUtil.getLanguageCode(this)) || "ur".equals(LanguageUtil.getLanguageCode(this))
                || "fa".equals(LanguageUtil.getLanguageCode(this)))
            setContentView(R.layout.register_by_email_ar);
        else
            setContentView(R.layout.register_by_email);
        backButton = (RippleView) findViewById(R.id.register_back);
        backButton.setOnRippleCompleteListener(new RegisterBackClickListener(this));
        countryArea = (RelativeLayout) findViewById(R.id.register_phone_country_area);
        countryNameText = (TextView) findViewById(R.id.register_phone_country);
        phoneInput = (EditText) findViewById(R.id.register_phone_EditText);
        countryCodeText = (TextView) findViewById(R.id.register_countryCode);
        captchaInput = (EditText) findViewById(R.id.register_email_captcha);
        captchaImage = (ImageView) findViewById(R.id.register_email_captcha_image);
        email = (EditText) findViewById(R.id.register_email_email);
        username = (EditText) findViewById(R.id.register_email_username);
        password = (EditText) findViewById(R.id.register_email_password);
        // Keeps the default typeface while the transformation method masks the password
        // characters.
        password.setTypeface(Typeface.DEFAULT);
        password.setTransformationMethod(new PasswordTransformationMethod());
        confirmPassword = (EditText) findViewById(R.id.register_email_confirm_password);
        confirmPassword.setTypeface(Typeface.DEFAULT);
        confirmPassword.setTransformationMethod(new PasswordTransformationMethod());
        submitButton = (RippleView) findViewById(R.id.register_email_button);
        accountStore = new UserAccountStore(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        countryArea.setOnClickListener(this);
        Logger.debug("trace", "channel is " + MyUtil.getBrand(context));
        // The brand value is written only when none is stored yet, so later launches reuse the
        // first value.
        if (MyUtil.isEmpty(MyUtil.getBrand(context))) {
            // The lowercase contains test also matches both exact comparisons, so any brand string
            // containing that text in any case takes the first branch.
            if (android.os.Build.BRAND.equals("TECNO") || android.os.Build.BRAND.equals("tecno")
                    || android.os.Build.BRAND.toLowerCase().contains("tecno")) {
                MyUtil.setBrand(this, "t_com.rlk.mi");
            } else {
                MyUtil.setBrand(this, "i_com.rlk.mi");
            }
        }
        // Requests the first captcha at creation, so submit normally has a key to send.
        refreshCaptcha();

        phoneInput.setOnFocusChangeListener(new PhoneFocusListener(this));
        email.setOnFocusChangeListener(new EmailFocusListener(this));
        username.setOnFocusChangeListener(new RegisterUsernameFocusListener(this));
        password.setOnFocusChangeListener(new RegisterPasswordFocusListener(this));
        confirmPassword.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the country name and code views each time the screen resumes, including on
        // return from the country picker.
        MyUtil.getDefaultCountry(context, countryNameText, countryCodeText, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the country and phone fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 2 matches the one used when the country area is tapped in onClick.
                case 2:
                    String country = data.getStringExtra("country");
                    countryCode = data.getStringExtra("countryCode");
                    // The typed number and its error are cleared, because they were entered for
                    // the previous country code.
                    phoneInput.setText("");
                    phoneInput.setError(null);
                    MyUtil.setCountryCode(context, countryCode);
                    if (country != null)
                        countryNameText.setText(country);
                    if (countryCode != null)
                        countryCodeText.setText(countryCode);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the dialog from outliving its window when the activity is
        // destroyed during a request.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.register_phone_country_area) {
            MyUtil.hideSoftInput(this);
            Intent intent = new Intent();
            intent.setClass(context, PinnedSectionListActivity.class);
            startActivityForResult(intent, 2);
        }
        if (id == R.id.register_email_captcha_image) {
            refreshCaptcha();
        }
        if (id == R.id.register_email_button) {
            // Checks run top to bottom and stop at the first failure, so for example a bad email
            // hides any password problem until the email is fixed.
            if ("".equals(email.getText().toString()) || "".equals(phoneInput.getText().toString())
                    || "".equals(username.getText().toString()) || "".equals(password.getText().toString())
                    || "".equals(captchaInput.getText().toString()) || "".equals(confirmPassword.getText().toString())) {
                MyUtil.toastShow(this, getString(R.string.info_error));
            } else if (!InputValidator.isValidEmail(email.getText().toString())) {
                email.setError(getString(R.string.email_error));
            } else if (!(password.getText().toString()).matches(".*?[a-z]+.*?")
                    || !(password.getText().toString()).matches(".*?[\\d]+.*?")) {
                MyUtil.toastShow(this, getString(R.string.password_too_weak));
            } else if (password.getText().toString().length() < 6) {
                password.setError(getString(R.string.pwdlength_info_error));
            } else if ((confirmPassword.getText().toString()).length() < 6) {
                confirmPassword.setError(getString(R.string.pwdlength_info_error));
            } else if (!(password.getText().toString()).equals(confirmPassword.getText().toString())) {
                MyUtil.toastShow(this, getString(R.string.password_confirm_password_unequal));
            } else if (MyUtil.isEmpty(captchaKey)) {
                MyUtil.toastShow(this, getString(R.string.captcha_input_error));
                refreshCaptcha();
            } else if (InputValidator.isNetworkAvailable(this)) {

                MyUtil.hideSoftInput(this);
                progressDialog = MyUtil.getDialog(context, getString(R.string.register_progress));
                progressDialog.show();

                Logger.debug("trace", "register email is " + email.getText().toString());
                Logger.debug("trace", "register getDeviceInfo is " + MyUtil.getDeviceInfo(context));

                // The phone number and the stored country code go with the email, username,
                // password, captcha text and key; the dialog stays open for RegisterResultCallback
                // to handle.
                accountStore.getCode(phoneInput.getText().toString(), MyUtil.getCountryCode(context), "3",
                        email.getText().toString(), username.getText().toString(), MyUtil.getBrand(context), "",
                        captchaInput.getText().toString(), captchaKey, password.getText().toString(),
                        MyUtil.getCountry(context), MyUtil.getDeviceInfo(context), "1",
                        new RegisterResultCallback(this));

            } else {
                MyUtil.toastShow(context, getString(R.string.network_error));
            }
        }
    }
}
