/*
 * Receives the send-code response for FindPwByMessage and runs SendCodeResultTask on its UI thread
 * with this callback.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

class SendCodeCallback extends AccountCallback {

    final FindPwByMessage owner;

    SendCodeCallback(FindPwByMessage owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse() {
        owner.runOnUiThread(new SendCodeResultTask(this));
    }

}
