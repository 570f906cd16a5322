/*
 * Handles the email activation response by scheduling an EmailActivateResultTask on the
 * FindPwByEmail2 UI thread, where its views are touched.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

/**
 * 激活邮箱回调
 */
class EmailActivateCallback extends AccountCallback {
	
	final FindPwByEmail2 owner;

	EmailActivateCallback(FindPwByEmail2 owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse() {
		owner.runOnUiThread(new EmailActivateResultTask(this));
	}

}
