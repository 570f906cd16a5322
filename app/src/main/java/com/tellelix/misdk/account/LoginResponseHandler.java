/*
 * Turns a successful login reply into two cached records. The variables object is copied into an
 * AccountInfo for the account row and a UserInfo for the user row, both saved through the
 * UserAccountStore passed in. The UserInfo is also handed to the AccountCallback as obj. Any other
 * code, status or parse error leaves the cache as it was and reports only through code, and
 * onResponse is called once at the end.
 */
package com.tellelix.misdk.account;

import com.tellelix.misdk.http.HttpCallback;

import org.json.JSONObject;

/**
 * Handles the login response.
 */
class LoginResponseHandler extends HttpCallback {
	
	LoginResponseHandler(UserAccountStore store, UserAccountStore.AccountCallback callback)
	  {
	    this.store = store;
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
	          // Only code 1 saves anything. A missing "variables" object throws, which resets code
	          // to 0 and saves nothing.
	          if (this.callback.getCode() == 1) {
	            JSONObject varJson = json.getJSONObject("variables");
	              AccountInfo info=new AccountInfo();
	              // optLong yields 0 for a missing uid. For example, uid 123 is stored as "123",
	              // and a missing uid is stored as "0".
	              info.userId=varJson.optLong("uid") + "";
	              info.name=varJson.optString("username");
	              info.email=varJson.optString("email","");
	              info.phone=varJson.optString("phone");
	              info.token=varJson.optString("token");
	              info.activeStatus=varJson.optInt("activeStatus");
	              // registerDate is stored as decimal text, so a missing date becomes "0", just as
	              // a missing uid does.
	              info.mRegisterTime=varJson.optLong("registerDate")+"";

	              // uid stays numeric here while AccountInfo keeps it as text; both come from the
	              // same uid field.
	              UserInfo userInfo=new UserInfo();
	              userInfo.name=varJson.optString("username");
	              userInfo.uid=varJson.optLong("uid");
	              userInfo.address=varJson.optString("address");
				  // The birthdate text is kept as it is in the age field; no age is computed.
				  userInfo.age=varJson.optString("birthdate");
	              userInfo.country=varJson.optString("country");
	              userInfo.gender=varJson.optInt("gender");
	              userInfo.headPortraitUrl=varJson.optString("headPortraitUrl");
	              userInfo.phoneActivateStatus=varJson.optString("phoneActivateStatus");
	              userInfo.emailActivateStatus=varJson.optString("emailActivateStatus");
	              userInfo.lastLoginTime=varJson.optString("lastLoginTime");
	              userInfo.phoneCountryCode=varJson.optString("phoneCountryCode");
	              userInfo.region=varJson.optString("region");
	              userInfo.smsCode=varJson.optString("smsCode");
	              // The same object is adjusted below, so the name fallback is also visible to the
	              // caller through getObj.
	              this.callback.setObj(userInfo);
	              // optString can return the text "null" for a JSON null, so that string is
	              // treated like an empty name and replaced by the phone.
	              if (info.name==null||"".equals(info.name)||"null".equals(info.name)){
	                  // If phone is missing too, optString gives "", so the name stays empty.
	                  info.name=info.phone;
	              }

	              if (userInfo.name==null||"".equals(userInfo.name)||"null".equals(userInfo.name)){
	                  userInfo.name=info.phone;
	              }

	              // This clears an email that came back as the text "null"; a missing email is
	              // already "" through the optString default.
	              if ("null".equals(info.email)){
	                  info.email="";
	              }
	              // The account row is saved before the user row. Both save methods replace the
	              // row with _id 1.
	              this.store.saveAccountInfo(info);
	              this.store.saveUserInfo(userInfo);
	          }
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	          // Any exception here turns an earlier code 1 into 0. Code 1 therefore reaches the
	          // caller only when both save calls have returned.
	          this.callback.setCode(0);
	        }
	      } else {
	         this.callback.setCode(0);
	      }
	      // This runs on every path, after the save calls have returned.
	      this.callback.onResponse();
	  }

	final UserAccountStore.AccountCallback callback;
	final UserAccountStore store;
}
