/*
 * Posts every registration response from the Register screen to its UI thread as a
 * RegisterResultRunnable, which handles both success and failure codes.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class RegisterResultCallback extends UserAccountStore.AccountCallback {
    final Register register;

    RegisterResultCallback(Register register) {
        this.register = register;
    }

    @Override
    public void onResponse() {
        register.runOnUiThread(new RegisterResultRunnable(this));
    }
}
