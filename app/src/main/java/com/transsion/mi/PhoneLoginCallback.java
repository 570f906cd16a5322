/*
 * Receives the login that follows phone registration and hands it to PhoneLoginRunnable on the
 * code page's UI thread, whatever the code.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class PhoneLoginCallback extends UserAccountStore.AccountCallback {

    final PhoneRegisterRunnable runnable;

    PhoneLoginCallback(PhoneRegisterRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onResponse() {
        runnable.callback.page.runOnUiThread(new PhoneLoginRunnable(this));
    }
}
