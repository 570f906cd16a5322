/*
 * Receives the getCode result. Only code 1 posts SmsSentToastRunnable to the UI thread; other
 * codes show nothing.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore;

class GetCodeResultCallback extends UserAccountStore.AccountCallback {
    final GetCodeCallback getCodeCallback;

    GetCodeResultCallback(GetCodeCallback getCodeCallback) {
        this.getCodeCallback = getCodeCallback;
    }

    @Override
    public void onResponse() {
        if (getCode() == 1) {
            getCodeCallback.page.runOnUiThread(new SmsSentToastRunnable(this));
        }
    }
}
