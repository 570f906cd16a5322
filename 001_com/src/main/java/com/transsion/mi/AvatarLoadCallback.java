package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class AvatarLoadCallback extends UserAccountStore.AccountCallback {
    final Register register;

    AvatarLoadCallback(Register register) {
        super();
        this.register = register;
    }

    @Override
    public void onResponse() {
        // The result updates views, so it is handled on the UI thread.
        register.runOnUiThread(new AvatarLoadRunnable(this));
    }
}
