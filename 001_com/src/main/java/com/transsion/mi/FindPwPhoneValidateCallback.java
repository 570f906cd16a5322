package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

class PhoneValidateCallback2 extends AccountCallback {

    final PhoneFocusListener2 callback;

    PhoneValidateCallback2(PhoneFocusListener2 callback) {
    	this.callback = callback;
    }

    @Override
    public void onResponse() {
    	// Reaches the activity through the focus listener to post onto its UI thread.
    	callback.owner.runOnUiThread(new PhoneValidateResultTask(this));
    }

}
