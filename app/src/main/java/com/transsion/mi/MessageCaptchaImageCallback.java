/*
 * Receives FindPwByMessage's captcha image response and hands itself to
 * MessageCaptchaImageUpdater, which reads its code, bitmap and message on the UI thread.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

class MessageCaptchaImageCallback extends AccountCallback {
	
	final FindPwByMessage owner;

	MessageCaptchaImageCallback(FindPwByMessage owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse() {
		// Posts the result to the UI thread, where the captcha view is updated.
		owner.runOnUiThread(new MessageCaptchaImageUpdater(this));
	}

}
