/*
 * Receives the login that follows a direct registration and posts RegisterLoginRunnable to the
 * Register screen's UI thread for every result code.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class RegisterLoginCallback extends UserAccountStore.AccountCallback {
    final RegisterResultRunnable runnable;

    RegisterLoginCallback(RegisterResultRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onResponse() {
        runnable.callback.register.runOnUiThread(new RegisterLoginRunnable(this));
    }
}
