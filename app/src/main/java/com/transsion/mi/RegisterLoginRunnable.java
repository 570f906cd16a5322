/*
 * Completes the login started after direct registration, on the UI thread. The progress dialog is
 * dismissed, code 1 opens MainActivity with CLEAR_TOP, and any failure refreshes the captcha.
 */
package com.transsion.mi;

import android.content.Intent;

class RegisterLoginRunnable implements Runnable {
    final RegisterLoginCallback callback;

    RegisterLoginRunnable(RegisterLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.runnable.callback.register.progressDialog.dismiss();
        if (callback.getCode() == 1) {
            Intent intent = new Intent(callback.runnable.callback.register, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            callback.runnable.callback.register.startActivity(intent);
        } else {
            // The captcha is renewed on every failure, before the code is examined.
            callback.runnable.callback.register.refreshCaptcha();
            switch (callback.getCode()){
                // Only 6112 gets a toast; other failure codes show nothing beyond the new captcha.
                case 6112:
                    MyUtil.toastShow(callback.runnable.callback.register, callback.runnable.callback.register.getString(R.string.username_password_error));
                    break;
                default:
                    break;
            }
        }
    }
}
