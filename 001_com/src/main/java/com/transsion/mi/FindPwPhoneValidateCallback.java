package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

class FindPwPhoneValidateCallback extends AccountCallback {

    final FindPwPhoneFocusListener callback;

    FindPwPhoneValidateCallback(FindPwPhoneFocusListener callback) {
    	this.callback = callback;
    }

    @Override
    public void onResponse() {
    	// Reaches the activity through the focus listener to post onto its UI thread.
    	callback.owner.runOnUiThread(new PhoneValidateResultTask(this));
    }

}
