package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class GetCodeResultCallback extends UserAccountStore.AccountCallback {
    final GetCodeCallback sendCodeCallback;

    GetCodeResultCallback(GetCodeCallback sendCodeCallback) {
        super();
        this.sendCodeCallback = sendCodeCallback;
    }

    @Override
    public void onResponse() {
        // Only success gives feedback, a toast on the UI thread; failures are silent here.
        if (getCode() == 1) {
            sendCodeCallback.page.runOnUiThread(new SmsSentToastRunnable(this));
        }
    }
}
