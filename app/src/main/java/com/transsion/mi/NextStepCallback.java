/*
 * Receives the response to the email recovery next step and runs NextStepResultTask on
 * FindPwByEmail2's UI thread.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

/**
 * 通过邮箱修改密码下一步回调
 */
class NextStepCallback extends AccountCallback {
	
	final FindPwByEmail2 owner;

	NextStepCallback(FindPwByEmail2 owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse() {
		owner.runOnUiThread(new NextStepResultTask(this));
	}

}
