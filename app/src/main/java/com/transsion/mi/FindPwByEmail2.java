/*
 * Second step of the email flow, where the user types the code they received and submit sends it
 * to the account store. A "verifyEmail" type extra sends it to checkActiveCode with an activation
 * callback, and any other type sends it to checkCode with a next-step callback. Both requests use
 * the stored uid and show a progress dialog first. Back is handled by a ripple listener bound to
 * this activity.
 */
package com.transsion.mi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tellelix.misdk.account.UserAccountStore;

public class FindPwByEmail2 extends BaseActivity implements View.OnClickListener {


    Context context = this;
    Dialog progressDialog;
    private RippleView backButton;

    private RippleView submitButton;
    private EditText codeInput;
    private Intent launchIntent;
    private UserAccountStore accountStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("ar".equals(LanguageUtil.getLanguageCode(this))||"ur".equals(LanguageUtil.getLanguageCode(this))|| "fa".equals(LanguageUtil.getLanguageCode(this))) {
            setContentView(R.layout.find_password_by_email2_ar);
        } else {
            setContentView(R.layout.find_password_by_email2);
        }
        // Kept in a field so onClick can read the type extra later.
        launchIntent = getIntent();
        initViews();
    }

    private void initViews() {
        backButton = (RippleView) findViewById(R.id.findPwByEmail2_back);
        backButton.setOnRippleCompleteListener(new BackClickListener(this));
        submitButton = (RippleView) findViewById(R.id.findPwByEmail2_submit);
        codeInput = (EditText) findViewById(R.id.findPwByEmail2_code);
        accountStore = new UserAccountStore(this);
        submitButton.setOnClickListener(this);
        MyUtil.showSoftInput(codeInput);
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
        if (v.getId() == R.id.findPwByEmail2_submit) {
            // An empty code shows message_code_error and sends nothing; no network check is made
            // before either request.
            if ("".equals(codeInput.getText().toString())) {
                MyUtil.toastShow(context, getString(R.string.message_code_error));
            } else if ("verifyEmail".equals(launchIntent.getStringExtra("type"))) {
                progressDialog = MyUtil.getDialog(context, getString(R.string.uploading));
                progressDialog.show();
                accountStore.checkActiveCode(MyUtil.getUid(context), codeInput.getText().toString(),
                        new EmailActivateCallback(this));
            } else {
                progressDialog = MyUtil.getDialog(context, getString(R.string.retrieve_progress));
                progressDialog.show();
                accountStore.checkCode(MyUtil.getUid(context), codeInput.getText().toString(),
                        new NextStepCallback(this));
            }
        }
    }
}
