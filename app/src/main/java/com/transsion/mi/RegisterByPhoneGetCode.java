/*
 * Runs the step where the user enters a code after the registration form. It reads phone,
 * username, email, password and captcha from the launching intent, shows the phone number, and
 * starts a 60-second resend timer while the resend link is disabled. Tapping resend restarts the
 * timer and calls reSendMessage. Submit sends the stored form values with the typed code to
 * accountStore.register, and PhoneRegisterCallback gets the result. The back key stops the timer
 * and returns to Register.
 */
package com.transsion.mi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tellelix.misdk.account.UserAccountStore;
import com.tellelix.misdk.config.InputValidator;
import com.tellelix.misdk.config.Logger;

public class RegisterByPhoneGetCode extends BaseActivity implements OnClickListener {

	Context context = this;
	private RippleView backButton;
	private Button submitButton;	
	private Intent intent;
	private String phone;
	String username;
	private String email;
	private String captcha;
	String resendKey;
	String password;
	
	private EditText codeInput;
	TextView phoneText;
	TextView resendText;
	ResendCodeTimer countDownTimer;
	UserAccountStore accountStore;
	
	Dialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Uses the alternate layout for the "ar", "ur" and "fa" language codes, the same rule as
		// Register.
		if ("ar".equals(LanguageUtil.getLanguageCode(this)) || "ur".equals(LanguageUtil.getLanguageCode(this))
				|| "fa".equals(LanguageUtil.getLanguageCode(this)))
            setContentView(R.layout.register_by_phone_getcode_ar);
        else
		setContentView(R.layout.register_by_phone_getcode);
		
		backButton = (RippleView)findViewById(R.id.register_phone_getCode_back);
		backButton.setOnRippleCompleteListener(new GetCodeBackClickListener(this));
		submitButton = (Button)findViewById(R.id.register_phone_getCode_submit);
		codeInput = (EditText)findViewById(R.id.register_phone_getCode_code);
		phoneText = (TextView)findViewById(R.id.register_phone_getCode_phone);
		resendText = (TextView)findViewById(R.id.register_phone_getCode_resend);
		submitButton.setOnClickListener(this);
		resendText.setOnClickListener(this);
		accountStore = new UserAccountStore(this);
		intent = getIntent();
		// Each extra is null if the launching intent did not supply it; these values are later
		// passed unchanged to register.
		phone = intent.getStringExtra("phone");
		username = intent.getStringExtra("username");
		email = intent.getStringExtra("email");
		password = intent.getStringExtra("password");
		captcha = intent.getStringExtra("captcha");
		
		phoneText.setText(phone);
		
		MyUtil.showSoftInput(codeInput);
		
		// Runs for 60000 ms in 1000 ms steps, so up to 60 ticks before it finishes.
		countDownTimer = new ResendCodeTimer(this, 60000L, 1000L); 
		countDownTimer.start();
		// Resend stays disabled when the timer starts, so no second request can be made right
		// away.
		resendText.setEnabled(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 means only the first back press acts, not repeats from a held key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			countDownTimer.cancel();
			// onFinish is called directly because cancel alone does not run the timer's finish
			// logic.
			countDownTimer.onFinish();
				    
			Intent intent = new Intent();
			intent.setClass(context, Register.class);  
			// With CLEAR_TOP, an existing Register in the task is brought forward and the
			// activities above it, this one included, are removed; returning true skips the
			// default back handling.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
					
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	protected void onDestroy(){
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Stops the timer so it does not keep running after the screen is destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}

	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.register_phone_getCode_resend) {
			// Restarting the timer and disabling the link before the request stops repeated taps
			// from sending several resends.
			countDownTimer.start();
			resendText.setEnabled(false);
			accountStore.reSendMessage(32, new GetCodeCallback(this));
		}
		
		if (id == R.id.register_phone_getCode_submit) {
			MyUtil.hideSoftInput(this);
			if (InputValidator.isNetworkAvailable(context)) {
				progressDialog = MyUtil.getDialog(context,
						getString(R.string.register_progress));
				progressDialog.show();
				Logger.debug("trace", "chneel"+MyUtil.getBrand(context));
				// The phone sent is the text shown in phoneText, which came from the intent extra;
				// the dialog stays open for PhoneRegisterCallback.
				accountStore.register(email, username, phoneText.getText().toString(), password, MyUtil.getBrand(context),
						"en", MyUtil.getCountryCode(context), MyUtil.getCountry(context), captcha, "pass",
						MyUtil.getDeviceInfo(context), codeInput.getText().toString(), new PhoneRegisterCallback(this));
			} else
				MyUtil.toastShow(this, getString(R.string.network_error));
		}
	}

}
