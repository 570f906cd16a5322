/*
 * Reports a message resend to the AccountCallback through two hooks. onGetResponseHeader stores
 * the key header as msg, and onResponse stores the body's code and then signals the callback once.
 */
package com.tellelix.misdk.account;

import android.text.TextUtils;

import com.tellelix.misdk.http.HttpCallback;

import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Handles the reSendMessage response. The result code comes from the body; the "key" value comes
 * from a response header.
 */
class ReSendMessageResponseHandler extends HttpCallback {
	
	ReSendMessageResponseHandler(UserAccountStore.AccountCallback callback)
	  {
	    this.callback = callback;
	  }
	  
	  @Override
	  public void onResponse(int status, byte[] response)
	  {
	      if (status == HTTP_OK){
	        try
	        {
	          JSONObject json = new JSONObject(new String(response));
	          // A parse failure or a missing code is reported as 0, like a non-200 status.
	          this.callback.setCode(json.getInt("code"));
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	          this.callback.setCode(0);
	        }
	      }else{
	        this.callback.setCode(0);
	      }
	      // The callback is signalled on every path, whatever code was stored.
	      this.callback.onResponse();
	 }
	  
	  @Override
	  public void onGetResponseHeader(URLConnection connection)
	  {
	    // The inherited header handling runs before the key header is read.
	    super.onGetResponseHeader(connection);
	    String key = connection.getHeaderField("key");
	    // An absent or empty header leaves msg unchanged, so a value from earlier use of the
	    // callback can remain.
	    if (!TextUtils.isEmpty(key)) {
	      this.callback.setMsg(key);
	    }
	  }

	final UserAccountStore.AccountCallback callback;
}
