package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class RegisterResultCallback extends UserAccountStore.AccountCallback {
    final Register register;

    RegisterResultCallback(Register context) {
        super();
        this.register = context;
    }

    @Override
    public void onResponse() {
        // All handling touches views and dialogs, so it runs on the UI thread.
        register.runOnUiThread(new RegisterResultRunnable(this));
    }
}
