/*
 * Receives the email verification response and runs EmailVerifyResultTask on FindPwByEmail's UI
 * thread to apply it.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

class EmailVerifyCallback extends AccountCallback {
	
	final FindPwByEmail owner;

	EmailVerifyCallback(FindPwByEmail owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse() {
		owner.runOnUiThread(new EmailVerifyResultTask(this));
	}

}
