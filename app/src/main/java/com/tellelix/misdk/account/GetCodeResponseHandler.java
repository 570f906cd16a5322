/*
 * Reports the result of requesting a code. On a 200 reply the body is logged at debug level, then
 * its code and phoneMessageClose fields are copied onto the AccountCallback.
 */
package com.tellelix.misdk.account;

import com.tellelix.misdk.config.Logger;
import com.tellelix.misdk.http.HttpCallback;

import org.json.JSONObject;

/**
 * Handles the getCode response. Code is 0 for a non-200 status or an unparsable body. onResponse
 * is always called exactly once.
 */
class GetCodeResponseHandler extends HttpCallback {
	
	GetCodeResponseHandler(UserAccountStore.AccountCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onResponse(int status, byte[] response) {
		if (status == HTTP_OK){
			try {
				// The raw body is logged before parsing, so even a reply that fails to parse shows
				// up in the debug log.
				Logger.debug("UserAccountStore","getCode="+ new String(response));
				JSONObject json = new JSONObject(new String(response));
				this.callback.setCode(json.getInt("code"));
				// An absent phoneMessageClose reads as 0 and keeps the code that was read.
				this.callback.setPhoneMessageClose(json.optInt("phoneMessageClose"));
			} catch (Exception e) {
				e.printStackTrace();
				// A failure before phoneMessageClose is read leaves that value as it was.
				this.callback.setCode(0);
			}
		}else{
			this.callback.setCode(0);
		}
		this.callback.onResponse();
	}

	final UserAccountStore.AccountCallback callback;
}
