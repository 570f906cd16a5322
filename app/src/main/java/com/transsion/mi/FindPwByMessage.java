/*
 * Collects a phone number, its country code and a captcha answer, then asks the account store for
 * an SMS code. Each resume fetches a captcha image through MessageCaptchaImageCallback, and a tap
 * on the image fetches another. Choosing a country starts PinnedSectionListActivity and stores the
 * picked code through MyUtil.setCountryCode. onClick sends only when captchaChecked is true and
 * sessionToken is set, and this class assigns neither; SendCodeCallback receives the reply.
 */
package com.transsion.mi;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelix.misdk.account.UserAccountStore;
import com.tellelix.misdk.config.InputValidator;

/**
 * First SMS step: requests a code for a phone number. In verifyPhone mode the number comes from
 * the intent and is locked.
 */
public class FindPwByMessage extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate before initViews; it is null until then, so nothing that uses it may
     * run earlier.
     */
    Context context;
    /**
     * Set only in onActivityResult, in case 2.
     */
    private String selectedCountryCode;
    /**
     * Not assigned in this class. While it is null, submit can show the progress dialog but sends
     * no request.
     */
    String sessionToken;
    Dialog progressDialog;
    /**
     * Not set in this class. While it is false, submit only shows the captcha_input_error toast.
     */
    boolean captchaChecked = false;
    String pendingPhone;
    private RippleView backButton;
    private RelativeLayout countryArea;
    private RippleView nextButton;
    EditText phoneInput;
    private TextView countryNameView;
    private TextView countryCodeView;
    EditText captchaInput;
    UserAccountStore accountStore;
    ImageView captchaImage;
    /**
     * Recovery defaults are captcha type 21, code type "1" and action "findPw"; verifyPhone mode
     * switches them to 40, "4" and "verifyPhone".
     */
    int captchaType = 21;
    private TextView titleView;
    String codeType = "1";
    String actionType = "findPw";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("ar".equals(LanguageUtil.getLanguageCode(this))||"ur".equals(LanguageUtil.getLanguageCode(this))|| "fa".equals(LanguageUtil.getLanguageCode(this))) {
            setContentView(R.layout.find_password_by_message_ar);
        } else {
            setContentView(R.layout.find_password_by_message);
        }
        context = this;
        // initViews loads no captcha; the first one comes from onResume, which runs after
        // onCreate.
        initViews();

    }

    /**
     * Marks the method as targeting API 21, where getShowSoftInputOnFocus exists, so lint accepts
     * that call.
     */
    @TargetApi(21)
    private void initViews() {
        backButton = (RippleView) findViewById(R.id.findPwByMessage_back);
        backButton.setOnRippleCompleteListener(new MessageBackClickListener(this));
        countryNameView = (TextView) findViewById(R.id.findPwByMessage_country);
        titleView = (TextView) findViewById(R.id.findPwByMessage_title);
        countryCodeView = (TextView) findViewById(R.id.findPwByMessage_countryCode);
        countryArea = (RelativeLayout) findViewById(R.id.findPwByMessage_country_area);
        nextButton = (RippleView) findViewById(R.id.findPwByMessage_next);
        phoneInput = (EditText) findViewById(R.id.findPwByMessage_phone);
        captchaInput = (EditText) findViewById(R.id.findPwByMessage_captcha);
        captchaImage = (ImageView) findViewById(R.id.findPwByMessage_captcha_image);
        accountStore = new UserAccountStore(this);
        captchaImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        countryArea.setOnClickListener(this);
        nextButton.setTag(0);
        if ("verifyPhone".equals(getIntent().getStringExtra("type"))) {
            titleView.setText(R.string.verify_phone);
            phoneInput.setText(getIntent().getStringExtra("phone"));
            phoneInput.setEnabled(false);
            // Disabling countryArea as well stops the picker from clearing the locked number in
            // onActivityResult.
            countryArea.setEnabled(false);
            captchaInput.getShowSoftInputOnFocus();
            captchaInput.setFocusable(true);
            captchaInput.setFocusableInTouchMode(true);
            captchaInput.requestFocus();
            // Set here, before onResume runs loadCaptcha, so the first captcha already uses type
            // 40.
            captchaType = 40;
            codeType = "4";
            actionType = "verifyPhone";
        } else {
            MyUtil.showSoftInput(phoneInput);
        }
        phoneInput.setOnFocusChangeListener(new FindPwPhoneFocusListener(this));
    }

    final void loadCaptcha() {
        // captchaType is read at call time, so the mode chosen in initViews applies to every
        // reload.
        accountStore.genCaptcha(captchaType, new MessageCaptchaImageCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the default country and clears the captcha text, so an answer typed
        // for the previous image is never sent with the new one.
        MyUtil.getDefaultCountry(context, countryNameView, countryCodeView, false);
        captchaInput.setText("");
        loadCaptcha();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the country picker started from onClick. Picking a country clears the
        // phone number and its error, since the number was typed for the previous country code.
        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK result reaches here; a cancelled picker leaves the phone number and
            // country as they were.
            switch (requestCode) {
            case 2:
                // The picker returns the display name in country and the code in countryCode;
                // either may be null.
                String countryInfo = data.getStringExtra("country");
                this.selectedCountryCode = data.getStringExtra("countryCode");
                phoneInput.setText("");
                phoneInput.setError(null);
                // onClick reads the country code back through MyUtil.getCountryCode, not from
                // selectedCountryCode.
                MyUtil.setCountryCode(context, selectedCountryCode);
                // A missing extra leaves the old text in place, while setCountryCode above is
                // still called with whatever code arrived, null included.
                if (countryInfo != null) {
                    countryNameView.setText(countryInfo);
                }
                if (selectedCountryCode != null) {
                    countryCodeView.setText(selectedCountryCode);
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left on a destroyed window.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.findPwByMessage_captcha_image) {
            // A tap on the image fetches a new captcha without clearing the typed answer.
            loadCaptcha();
        }
        // Separate ifs rather than else-if; the ids differ, so at most one branch runs per click.
        if (v.getId() == R.id.findPwByMessage_country_area) {
            Intent intentCountry = new Intent();
            // The picker's result comes back in onActivityResult under the same request code 2.
            intentCountry.setClass(this, PinnedSectionListActivity.class);
            startActivityForResult(intentCountry, 2);
        }
        if (v.getId() == R.id.findPwByMessage_next) {
            if (captchaChecked) {
                // Both inputs must be non-empty before the length or network checks run.
                if (!"".equals(phoneInput.getText().toString()) && !"".equals(captchaInput.getText().toString())) {
                    // Numbers shorter than 6 characters are rejected before any request is made.
                    if (phoneInput.length() < 6) {
                        phoneInput.setError(getString(R.string.length_info_error));
                    } else {
                        if (InputValidator.isNetworkAvailable(this)) {
                            // actionType only picks the dialog text. Both modes send the same
                            // getCode call, told apart by codeType.
                            if ("verifyPhone".equals(actionType)) {
                                progressDialog = MyUtil.getDialog(context, getString(R.string.uploading));
                                progressDialog.show();
                            } else {
                                progressDialog = MyUtil.getDialog(context, getString(R.string.retrieve_progress));
                                progressDialog.show();
                            }
                            if (sessionToken != null) {
                                // codeType is "1" for recovery or "4" for verifyPhone; the country
                                // code is the one last stored through MyUtil.setCountryCode.
                                accountStore.getCode(phoneInput.getText().toString(), MyUtil.getCountryCode(context),
                                        codeType, "", "", MyUtil.getBrand(context), "",
                                        captchaInput.getText().toString(), sessionToken, null, null, "", "0",
                                        new SendCodeCallback(this));
                            }
                        } else {
                            MyUtil.toastShow(context, getString(R.string.network_error));
                        }
                    }
                } else {
                    MyUtil.toastShow(context, getString(R.string.info_error));
                }
            } else {
                // Checked before the fields, so with captchaChecked false this toast shows even
                // when both fields are empty.
                MyUtil.toastShow(context, getString(R.string.captcha_input_error));
            }
        }
    }
}
