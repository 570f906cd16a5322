/*
 * Reports a registration result: the server's code, plus the info text as msg when that code is
 * 2014. onResponse is then called once on every path.
 */
package com.tellelix.misdk.account;

import com.tellelix.misdk.http.HttpCallback;

import org.json.JSONObject;

/**
 * Handles the register response.
 */
class RegisterResponseHandler extends HttpCallback {
	
	 RegisterResponseHandler(UserAccountStore.AccountCallback callback)
	  {
	    this.callback = callback;
	  }
	  
	  @Override
	  public void onResponse(int status, byte[] response)
	  {
	    if (status == HTTP_OK) {
	         try
	        {
	          JSONObject json=new JSONObject(new String(response));
	          // A missing code throws here, before the 2014 check.
	          this.callback.setCode(json.getInt("code"));
	          // msg is set only for code 2014. For other codes it keeps whatever an earlier use of
	          // this callback object left there.
	          if (this.callback.getCode()==2014){
	            // optString gives "" when info is absent.
	            this.callback.setMsg(json.optString("info"));
	          }
	        }
	      catch (Exception e)
	        {
	          e.printStackTrace();
	          // A parse failure sets code 0 and leaves msg as it was.
	          this.callback.setCode(0);
	        }
	    } else {
	        this.callback.setCode(0);
	    }
	    this.callback.onResponse();
	  }

	final UserAccountStore.AccountCallback callback;
}
