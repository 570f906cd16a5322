/*
 * Receives the captcha image response and forwards it to a CaptchaImageUpdater run on the
 * FindPwByEmail UI thread.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

class CaptchaImageCallback extends AccountCallback {
	
	final FindPwByEmail owner;

	CaptchaImageCallback(FindPwByEmail owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse() {
		owner.runOnUiThread(new CaptchaImageUpdater(this));
	}

}
