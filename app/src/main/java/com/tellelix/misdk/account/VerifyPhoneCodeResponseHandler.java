/*
 * Reports the code from a phone code verification to the AccountCallback, then signals it once,
 * whether the reply was good, malformed or not a 200.
 */
package com.tellelix.misdk.account;

import com.tellelix.misdk.http.HttpCallback;

import org.json.JSONObject;

/**
 * Handles the verifyPhoneCode response. Code is 0 on a non-200 status or a parse failure.
 */
class VerifyPhoneCodeResponseHandler extends HttpCallback {
	
	VerifyPhoneCodeResponseHandler(UserAccountStore.AccountCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onResponse(int status, byte[] response) {
		if (status == HTTP_OK){
			try {
				JSONObject json = new JSONObject(new String(response));
				// getInt throws on a missing code, and the catch reports that as 0.
				this.callback.setCode(json.getInt("code"));
			} catch (Exception e) {
				e.printStackTrace();
				this.callback.setCode(0);
			}
		}else{
			this.callback.setCode(0);
		}
		this.callback.onResponse();
	}

	final UserAccountStore.AccountCallback callback;
}
