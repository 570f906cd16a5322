/*
 * Handles the phone registration result on the UI thread. The pending progress dialog is dismissed
 * first. On code 1 the user is told registration succeeded and is logged in straight away with the
 * page's username and password. That login result travels through PhoneLoginCallback to
 * PhoneLoginRunnable. Any other code is mapped to a single toast message.
 */
package com.transsion.mi;

import com.tellelix.misdk.config.InputValidator;

class PhoneRegisterRunnable implements Runnable {
    final PhoneRegisterCallback callback;

    PhoneRegisterRunnable(PhoneRegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.page.progressDialog.dismiss();
        if (callback.getCode() == 1) {
            MyUtil.toastShow(callback.page, callback.page.getString(R.string.register_success));
            // The new dialog replaces the dismissed one in the shared progressDialog field, so
            // PhoneLoginRunnable later dismisses this login dialog.
            callback.page.progressDialog = MyUtil.getDialog(callback.page, callback.page.getString(R.string.login_progress));
            // Making it non-cancelable keeps it on screen until the login response arrives.
            callback.page.progressDialog.setCancelable(false);
            callback.page.progressDialog.setCanceledOnTouchOutside(false);
            callback.page.progressDialog.show();
            // The password is sent as the digest of its bytes, not as text, and the language
            // argument is fixed to en.
            callback.page.accountStore.login(callback.page.username,
                    MyUtil.getCountryCode(callback.page.context),
                    InputValidator.digest(callback.page.password.getBytes()),
                    MyUtil.getBrand(callback.page.context),
                    "en",
                    MyUtil.getDeviceInfo(callback.page.context),
                    new PhoneLoginCallback(this));

        } else {
            // Any code not listed here falls to the default no-response toast.
            switch (callback.getCode()) {
                case 6101:
                    MyUtil.toastShow(callback.page, callback.page.getString(R.string.captcha_input_error));
                    break;
                case 6104:
                    MyUtil.toastShow(callback.page, callback.page.getString(R.string.phone_already_exist));
                    break;
                case 6106:
                    MyUtil.toastShow(callback.page, callback.page.getString(R.string.password_not_right));
                    break;
                case 6107:
                    MyUtil.toastShow(callback.page, callback.page.getString(R.string.message_time_out));
                    break;
                case 6108:
                    MyUtil.toastShow(callback.page, callback.page.getString(R.string.message_code_error));
                    break;
                case 6111:
                    MyUtil.toastShow(callback.page, callback.page.getString(R.string.email_already_exist));
                    break;
                case 6113:
                    MyUtil.toastShow(callback.page, callback.page.getString(R.string.username_already_exist));
                    break;
                case 2014:
                    MyUtil.toastShow(callback.page, callback.page.getString(R.string.parse_error));
                    break;
                case 13:
                    MyUtil.toastShow(callback.page, callback.page.getString(R.string.service_error));
                    break;
                default:
                    MyUtil.toastShow(callback.page, callback.page.getString(R.string.service_no_response));
                    break;
            }
        }
    }
}
