/*
 * Handles the Register screen's registration response on the UI thread. After the progress dialog
 * is dismissed, code 1 leads either to an immediate login or to the phone code page, depending on
 * the phone-message flag in the response. Any other code refreshes the captcha and shows a toast
 * matched to that code.
 */
package com.transsion.mi;

import android.content.Intent;
import com.tellelix.misdk.config.InputValidator;
import com.tellelix.misdk.config.Logger;

class RegisterResultRunnable implements Runnable {

    final RegisterResultCallback callback;

    RegisterResultRunnable(RegisterResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.register.progressDialog.dismiss();
        // Logs the raw result code under the yzd tag before any branch is taken.
        Logger.info("yzd", "httpResult: " + callback.getCode());
        if (callback.getCode() == 1) {
            final int phoneMsgCode = callback.getPhoneMessageClose();
            //If phone verification is closed, complete the registration directly
            if (1 == phoneMsgCode) {
                MyUtil.toastShow(callback.register, callback.register.getString(R.string.register_success));
                // The new login dialog is stored in the shared progressDialog field, where
                // RegisterLoginRunnable dismisses it when the login answers.
                callback.register.progressDialog = MyUtil.getDialog(callback.register, callback.register.getString(R.string.login_progress));
                callback.register.progressDialog.show();
                // Login uses the username and password fields as typed; the password is sent as
                // the digest of its bytes and the language is fixed to en.
                callback.register.accountStore.login(callback.register.username.getText()
                                .toString(),
                        MyUtil.getCountryCode(callback.register.context),
                        InputValidator.digest(callback.register.password.getText()
                                .toString()
                                .getBytes()),
                        MyUtil.getBrand(callback.register.context),
                        "en",
                        MyUtil.getDeviceInfo(callback.register.context),
                        new RegisterLoginCallback(this));
            } else {
                // Any flag value other than 1 opens the phone code page and passes the five typed
                // form values as string extras.
                Intent intent = new Intent(callback.register, RegisterByPhoneGetCode.class);
                intent.putExtra("username", callback.register.username.getText().toString());
                intent.putExtra("email", callback.register.email.getText().toString());
                intent.putExtra("password", callback.register.password.getText().toString());
                intent.putExtra("captcha", callback.register.captchaInput.getText().toString());
                intent.putExtra("phone", callback.register.phoneInput.getText().toString());
                callback.register.startActivity(intent);
            }
        } else {
            // Every failure refreshes the captcha before its toast is chosen.
            callback.register.refreshCaptcha();
            // Unlisted codes fall to the generic no-response toast, including 6107 and 6108, which
            // the phone flow maps separately.
            switch (callback.getCode()) {
                case 6101:
                    MyUtil.toastShow(callback.register.context, callback.register.getString(R.string.captcha_input_error));
                    break;
                case 6104:
                    MyUtil.toastShow(callback.register.context, callback.register.getString(R.string.phone_already_exist));
                    break;
                case 6106:
                    MyUtil.toastShow(callback.register.context, callback.register.getString(R.string.password_not_right));
                    break;
                case 6111:
                    MyUtil.toastShow(callback.register.context, callback.register.getString(R.string.email_already_exist));
                    break;
                case 6113:
                    MyUtil.toastShow(callback.register.context, callback.register.getString(R.string.username_already_exist));
                    break;
                default:
                    MyUtil.toastShow(callback.register.context, callback.register.getString(R.string.service_no_response));
                    break;
            }
        }
    }


}
