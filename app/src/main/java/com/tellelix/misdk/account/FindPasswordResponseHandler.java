/*
 * Stores the find-password result on the AccountCallback: the server's code, and the uid from the
 * data object as msg when data is present. Every path, including a non-200 status or malformed
 * JSON, ends in exactly one onResponse call.
 */
package com.tellelix.misdk.account;

import com.tellelix.misdk.http.HttpCallback;

import org.json.JSONObject;

/**
 * Handles the findPassword response.
 */
class FindPasswordResponseHandler extends HttpCallback{
	
	 FindPasswordResponseHandler(UserAccountStore.AccountCallback callback)
	  {
	    this.callback = callback;
	  }
	  
	  @Override
	  public void onResponse(int status, byte[] response)
	  {
	    if (status == HTTP_OK){
	     try
	        {
	          JSONObject json=new JSONObject(new String(response));
	          // A missing code throws before data is read, so msg stays unset and code is 0.
	          this.callback.setCode(json.getInt("code"));
	          JSONObject data=json.optJSONObject("data");
	          // A missing "data" object leaves msg unset and keeps the server's code; getString
	          // throws when its uid is missing, so code becomes 0 even after it was set.
	          if (data != null) {
	            this.callback.setMsg(data.getString("uid"));
	          }
	        }
	        catch (Exception e)
	        {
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
