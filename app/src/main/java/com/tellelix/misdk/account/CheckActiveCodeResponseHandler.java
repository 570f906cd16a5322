/*
 * Turns the HTTP result of the active-code check into a numeric code on the shared
 * AccountCallback, then signals it. The server's code is passed through unchanged, so the
 * callback's owner decides what it means.
 */
package com.tellelix.misdk.account;

import com.tellelix.misdk.http.HttpCallback;

import org.json.JSONObject;

/**
 * Handles the checkActiveCode response. Code is 0 on a non-200 status or a parse failure, and
 * onResponse always runs once.
 */
class CheckActiveCodeResponseHandler extends HttpCallback {
	
	 CheckActiveCodeResponseHandler(UserAccountStore.AccountCallback callback)
	  {
	    this.callback = callback;
	  }
	  
	  @Override
	  public void onResponse(int status, byte[] response)
	  {
	    if (status == HTTP_OK) {
	       try
	        {
	          JSONObject json =new JSONObject(new String(response));
	          // A missing or non-integer code field throws and is reported as 0.
	          this.callback.setCode(json.getInt("code"));
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	          this.callback.setCode(0);
	        }
	    } else {
	       this.callback.setCode(0);
	    }
	    this.callback.onResponse();
	  }

	final UserAccountStore.AccountCallback callback;
}
