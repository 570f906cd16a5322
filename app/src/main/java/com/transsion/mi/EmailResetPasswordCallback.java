/*
 * Passes the password-reset result from the network callback to FindPwByEmail3 by posting a
 * ResetPasswordResultTask that is given this callback.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

/**
 * 邮箱修改密码回调
 */
class EmailResetPasswordCallback extends AccountCallback {
	
	final FindPwByEmail3 owner;

	EmailResetPasswordCallback(FindPwByEmail3 owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse() {
		// Result handling touches views, so it runs on the UI thread.
		owner.runOnUiThread(new ResetPasswordResultTask(this));
	}

}
