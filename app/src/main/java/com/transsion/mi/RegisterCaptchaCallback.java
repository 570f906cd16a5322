/*
 * Receives Register's captcha image response and hands itself to RegisterCaptchaRunnable, which
 * reads the code, bitmap and key on the UI thread.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class RegisterCaptchaCallback extends UserAccountStore.AccountCallback {
    final Register register;

    RegisterCaptchaCallback(Register register) {
        this.register = register;
    }

    @Override
    public void onResponse() {
        // The result updates views, so it is handled on the UI thread.
        register.runOnUiThread(new RegisterCaptchaRunnable(this));
    }
}
