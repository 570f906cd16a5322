/*
 * Reports a reset-password validation: the server's code, and the code field inside data as msg.
 * onResponse is then called once, whatever the outcome.
 */
package com.tellelix.misdk.account;

import com.tellelix.misdk.http.HttpCallback;

import org.json.JSONObject;

/**
 * Handles the resetPwValidate response.
 */
class ResetPwValidateResponseHandler extends HttpCallback {
	
	  ResetPwValidateResponseHandler(UserAccountStore.AccountCallback callback)
	  {
	    this.callback = callback;
	  }
	  
	  @Override
	  public void onResponse(int status, byte[] response)
	  {
	    if (status == HTTP_OK) {
	        try
	        {
	          JSONObject json = new JSONObject(new String(response));
	          this.callback.setCode(json.getInt("code"));
	          // A missing "data" object leaves msg unset and keeps the server's code.
	          JSONObject data = json.optJSONObject("data");
	          if (data != null) {
	            // optString gives "" when data has no code, so msg becomes empty rather than
	            // staying unchanged.
	            this.callback.setMsg(data.optString("code"));
	          }
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	          // On a parse failure msg keeps any earlier value.
	          this.callback.setCode(0);
	        }
	    } else {
	       this.callback.setCode(0);
	    }
	    this.callback.onResponse();
	  }

	final UserAccountStore.AccountCallback callback;
}
