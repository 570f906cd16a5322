package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

class CaptchaImageCallback2 extends AccountCallback {
	
	final FindPwByMessage owner;

	CaptchaImageCallback2(FindPwByMessage owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse() {
		// Posts the result to the UI thread, where the captcha view is updated.
		owner.runOnUiThread(new CaptchaImageUpdater2(this));
	}

}
