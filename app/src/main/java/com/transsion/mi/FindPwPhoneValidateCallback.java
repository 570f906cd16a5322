/*
 * Receives the remote phone check result and hands this callback to a PhoneValidateResultTask on
 * FindPwByMessage's UI thread.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

class FindPwPhoneValidateCallback extends AccountCallback {

    final FindPwPhoneFocusListener listener;

    FindPwPhoneValidateCallback(FindPwPhoneFocusListener listener) {
    	this.listener = listener;
    }

    @Override
    public void onResponse() {
    	// Reaches the activity through the focus listener to post onto its UI thread.
    	listener.owner.runOnUiThread(new PhoneValidateResultTask(this));
    }

}
