/*
 * Receives the result of sending the recovery email and hands it to EmailSendResultTask on
 * FindPwByEmail's UI thread.
 */
package com.transsion.mi;

import com.tellelix.misdk.account.UserAccountStore.AccountCallback;

class EmailSendCallback extends AccountCallback {
	
	final FindPwByEmail owner;

	EmailSendCallback(FindPwByEmail owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse() {
		owner.runOnUiThread(new EmailSendResultTask(this));
	}

}
