/*
 * Delivers a captcha image and its key to the AccountCallback through two HttpCallback hooks.
 * onGetResponseHeader copies the key header into msg, and onResponse decodes the body into a
 * Bitmap stored as obj. The two land in separate fields, and code tells the caller whether obj was
 * filled by this reply.
 */
package com.tellelix.misdk.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tellelix.misdk.http.HttpCallback;

import java.net.URLConnection;

/**
 * Handles the genCaptcha response, where the body is an image rather than JSON. Code 1 means the
 * image decoded and is in obj.
 */
class GenCaptchaResponseHandler extends HttpCallback {
	
	GenCaptchaResponseHandler(UserAccountStore.AccountCallback callback)
	  {
	    this.callback = callback;
	  }
	  
	  @Override
	  public void onResponse(int status, byte[] response)
	  {
	    if (status == HTTP_OK)
	    {
	        try
	        {
	          // A null response throws on response.length; the exception is caught and the result
	          // reported as code 0.
	          Bitmap captcha=BitmapFactory.decodeByteArray(response, 0, response.length);
	          // decodeByteArray returns null for bytes that are not a decodable image, which falls
	          // through to the code 0 path.
	          if (captcha!=null){
	            this.callback.setCode(1);
	            this.callback.setObj(captcha);
	            this.callback.onResponse();
	            // Returning here keeps onResponse from being called a second time by the failure
	            // path below.
	            return;
	          }
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	        }
	       
	    }
	     // Reached on a non-200 status, an undecodable body or an exception; obj is left as it
	     // was.
	     this.callback.setCode(0);
	     this.callback.onResponse();
	  }
	  
	  @Override
	  public void onGetResponseHeader(URLConnection connection)
	  {
	    // The inherited header handling runs before the key is read.
	    super.onGetResponseHeader(connection);
	    // An absent or empty header leaves msg unchanged.
	    String key=connection.getHeaderField("key");
	      if (!TextUtils.isEmpty(key)){
	        this.callback.setMsg(key);
	      }
	  }
	  
	final UserAccountStore.AccountCallback callback;
}
