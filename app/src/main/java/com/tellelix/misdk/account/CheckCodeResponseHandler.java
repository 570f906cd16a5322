/*
 * Reads the code check result into the AccountCallback. A 200 reply with valid JSON stores the
 * server's code and its key field as msg; anything else stores code 0. onResponse is called once
 * in every case.
 */
package com.tellelix.misdk.account;

import com.tellelix.misdk.http.HttpCallback;

import org.json.JSONObject;

/**
 * Handles the checkCode response.
 */
class CheckCodeResponseHandler extends HttpCallback {
	
	  CheckCodeResponseHandler(UserAccountStore.AccountCallback callback)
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
	          // optString returns "" when "key" is absent, so msg is then empty rather than null.
	          this.callback.setMsg(json.optString("key"));
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	          // msg is not touched on failure, so it may still hold a value from an earlier use of
	          // the callback.
	          this.callback.setCode(0);
	        }
	    } else {
	       this.callback.setCode(0);
	    }
	    this.callback.onResponse();
	  }

	final UserAccountStore.AccountCallback callback;
}
