/*
 * Sends account requests to one user-center endpoint and keeps the signed-in account and the user
 * profile in two content providers. Every network method builds a parameter map with
 * ParamsBuilder, adds its own mcd literal, and posts it to buildApiUrl() with a response handler
 * wrapped around the caller's AccountCallback. Only the login handler also receives this store,
 * which gives it access to the package-private save methods. Each provider holds a single row with
 * _id 1: the get methods read it, the save methods replace it, and logout deletes it. The
 * constructor must run first, because it prepares the storage directory and initialises
 * ApiManager.
 */
package com.tellelix.misdk.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tellelix.misdk.config.Logger;
import com.tellelix.misdk.config.ServerConfig;
import com.tellelix.misdk.http.HttpUtil;
import com.tellelix.misdk.http.ParamsBuilder;
import com.tellelix.misdk.storage.StoragePaths;
import com.transsion.api.ApiManager;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * All request methods share this store's endpoint, and all cached reads and writes target row 1 of
 * either provider.
 */
public class UserAccountStore {
    /**
     * Status codes published for callers: EN_OK is zero and the error codes are negative.
     */
    public static final int EN_SEVER_ERROR = -2;
    public static final int EN_JSON_ERROR = -3;
    public static final int EN_OK = 0;
    public static final int EN_NULL_CONTENT = -4;
    public static final int EN_NO_NETWORK = -7;
    private Context context;
    private ContentResolver contentResolver;
    /**
     * accountUri is derived from this authority when the field is initialised, so changing the
     * authority later does not change accountUri.
     */
    private String accountAuthority = "com.tecno.misdk.account.AccountProvider";
    private String accountUri = "content://" + accountAuthority + "/accounts";
    /**
     * This URI is a fixed literal, not built from accountAuthority. Both URIs address their single
     * row by appending "/1".
     */
    private String userUri = "content://com.tecno.misdk.account.UserProvider/user";

    public UserAccountStore(Context context){
        this.context = context;
        contentResolver = this.context.getContentResolver();
        // The path is a plain concatenation, so storageRoot must end with a separator for rlk to
        // be created inside it. mkdir creates only the last level, and its result is ignored.
        File file = new File(StoragePaths.storageRoot+"rlk");
        if (!file.exists()){
            file.mkdir();
        }

        // ApiManager is initialised again every time a store is constructed, using this context.
        ApiManager.init(new ApiManager.ApiConfigBuilder(context)
                .setAppMode(0)
                .setLogMode(1)
                .build());
    }

    private String buildApiUrl(){
        String api = "/userCenter/api";
        return String.format(Locale.US, "%s://%s:%d/webapp/RlkAccount%s",
                ServerConfig.getScheme(), ServerConfig.getHost(), ServerConfig.getPort(),
                api);
    }

    /**
     * 获取验证码
     * @param phone
     * @param phoneCountryCode
     * @param useType
     * @param email
     * @param username
     * @param channel
     * @param imei
     * @param imageCode
     * @param key
     * @param password
     * @param country
     * @param deviceInfo
     * @param smsFlag
     * @param callback
     */
    public void getCode(String phone,String phoneCountryCode,String useType,String email,String username,
                        String channel,String imei,String imageCode,String key,String password,String country,
                        String deviceInfo,String smsFlag,final AccountCallback callback){
        // Password and country are added only when they are non-null. Every other argument is
        // passed to put as given, null included.
        ParamsBuilder paramBuild = new ParamsBuilder();
        if (password!=null){
            paramBuild.put("password",password);
        }
        if (country!=null){
            paramBuild.put("country",country);
        }
        Map<String ,String> params = paramBuild.put("phone",phone).put("email",email)
                .put("username",username).put("deviceInfo",deviceInfo).put("phoneCountryCode",phoneCountryCode)
                .put("channel",channel).put("mcd","21004")
                .put("useType",useType).put("imei",imei).put("imageCode",imageCode).put("key",key)
                .put("smsFlag",smsFlag)
                .getParams();
        // The method returns nothing; the outcome reaches the caller only through the handler that
        // wraps callback.
        HttpUtil.post(buildApiUrl(), params, new GetCodeResponseHandler(callback));
    }

    /**
     * 验证码校验
     * @param phone
     * @param phoneCountryCode
     * @param messageCode
     * @param uid
     * @param callback
     */
    public void verifyPhoneCode(String phone,String phoneCountryCode,String messageCode,String uid ,
                                final AccountCallback callback){
        ParamsBuilder paramBuild = new ParamsBuilder();
        // Unlike getCode, this method does no null checks, so each argument is passed to put
        // whatever its value.
        Map<String ,String> params = paramBuild.put("phone",phone).put("mcd","21026")
                .put("uid",uid).put("phoneCountryCode",phoneCountryCode)
                .put("messageCode",messageCode)
                .getParams();
        HttpUtil.post(buildApiUrl(), params, new VerifyPhoneCodeResponseHandler(callback));
    }

    /**
     * 校验手机号
     * @param phone           手机号
     * @param phoneCountryCode  手机号国际区号
     * @param callback       自定义结果处理接口
     */
    public void validatePhone(String phone,String phoneCountryCode, final AccountCallback callback){
        ParamsBuilder paramBuild = new ParamsBuilder();
        // Only the phone number and its country code are sent; no language or channel is attached.
        Map<String ,String> params = paramBuild.put("phone",phone).put("phoneCountryCode",phoneCountryCode)
                .put("mcd","21005").getParams();
        HttpUtil.post(buildApiUrl(), params, new ValidatePhoneResponseHandler(callback));
    }

    /**
     * 校验邮箱
     * @param email
     * @param language
     * @param callback
     */
    public void validateEmail(String email,String language, final AccountCallback callback){
        ParamsBuilder paramBuild = new ParamsBuilder();
        // Language is optional here. The email itself is always passed, even when null.
        if (language!=null){
            paramBuild.put("language",language);
        }
        Map<String ,String> params = paramBuild.put("email",email)
                .put("mcd","21006").getParams();
        HttpUtil.post(buildApiUrl(), params, new ValidateEmailResponseHandler(callback));
    }

    /**
     * 校验用户名
     * @param username
     * @param language
     * @param callback
     */
    public void validateUsername(String username,String language, final AccountCallback callback){
        ParamsBuilder paramBuild = new ParamsBuilder();
        // Mirrors validateEmail, with username taking the place of email and its own mcd literal.
        if (language!=null){
            paramBuild.put("language",language);
        }
        Map<String ,String> params = paramBuild.put("username",username)
                .put("mcd","21007").getParams();
        HttpUtil.post(buildApiUrl(), params, new ValidateUsernameResponseHandler(callback));
    }

    /**
     * 登录
     * @param username
     * @param phoneCountryCode
     * @param password
     * @param channel
     * @param language
     * @param deviceInfo
     * @param callback
     */
    public void login(String username,String phoneCountryCode,String password,String channel,String language,
                      String deviceInfo,final AccountCallback callback){
        ParamsBuilder paramBuild = new ParamsBuilder();
        // Country code, language and channel are optional. Username, password and deviceInfo are
        // always put.
        if (phoneCountryCode!=null){
            paramBuild.put("phoneCountryCode",phoneCountryCode);
        }
        if (language!=null){
            paramBuild.put("language",language);
        }
        if (channel!=null){
            paramBuild.put("channel",channel);
        }
        Map<String ,String> params = paramBuild.put("username",username).put("password",password)
                .put("deviceInfo",deviceInfo)
                .put("mcd","21008").getParams();
        // This handler is the only one given the store itself, which gives it access to the
        // package-private saveAccountInfo and saveUserInfo.
        HttpUtil.post(buildApiUrl(), params, new LoginResponseHandler(this, callback));
    }

    /**
     * 找回密码
     * @param username
     * @param language
     * @param channel
     * @param redirectUrl
     * @param imageCode
     * @param key
     * @param callback
     */
    public void findPassword(String username,String language,String channel,String redirectUrl,
                             String imageCode,String key, final AccountCallback callback){
        ParamsBuilder paramBuild = new ParamsBuilder();
        // Language, redirectUrl and key are guarded against null. Channel and imageCode below are
        // put unconditionally.
        if (language!=null){
            paramBuild.put("language",language);
        }
        if (redirectUrl!=null){
            paramBuild.put("redirectUrl",redirectUrl);
        }
        if (key!=null){
            paramBuild.put("key",key);
        }
        Map<String ,String> params = paramBuild.put("username",username).put("mcd","21011")
                .put("channel",channel).put("imageCode",imageCode)
                .getParams();
        HttpUtil.post(buildApiUrl(), params, new FindPasswordResponseHandler(callback));
    }

    /**
     * 重置密码
     * @param phone
     * @param phoneCountryCode
     * @param messageCode
     * @param password
     * @param callback
     */
    public void resetPassword(String phone,String phoneCountryCode,String messageCode,String password,
                              final AccountCallback callback){
        ParamsBuilder paramBuild = new ParamsBuilder();
        // All five values are put without null checks, so the caller must supply the message code
        // and the new password.
        Map<String ,String> params =
                paramBuild.put("messageCode",messageCode).put("mcd","21012").put("password",password)
                        .put("phone",phone).put("phoneCountryCode",phoneCountryCode).getParams();
        HttpUtil.post(buildApiUrl(), params, new ResetPasswordResponseHandler(callback));
    }

    /**
     * 获取账号
     */
    public AccountInfo getAccount() {
        try {
            // Reads only the row with _id 1, the same id that saveAccountInfo writes.
            Cursor cursor = contentResolver.query(Uri.parse(accountUri), null, "_id=?", new String[]{"1"}, null);
            // Null is returned in three cases: the provider gives no cursor, the row is absent, or
            // any exception is caught below, including a failed column read.
            if (cursor == null) {
                return null;
            } else {
                Logger.debug("UserAccountStore", "getUserCredential_count="+cursor.getCount());
                AccountInfo result = null;

                // On an empty cursor, moveToFirst fails and isAfterLast is true, so result stays
                // null and the cursor is still closed.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    result = new AccountInfo();
                    result.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    result.name = cursor.getString(cursor.getColumnIndex("user_name"));
                    result.email = cursor.getString(cursor.getColumnIndex("email"));
                    result.phone = cursor.getString(cursor.getColumnIndex("phone"));
                    result.token = cursor.getString(cursor.getColumnIndex("token"));
                    result.mRegisterTime = cursor.getString(cursor.getColumnIndex("register_time"));
                    // activeStatus, userType and mUserStatus are read as ints; every other field
                    // is read as a string.
                    result.activeStatus = cursor.getInt(cursor.getColumnIndex("activeStatus"));

                    result.mLastVisit = cursor.getString(cursor.getColumnIndex("last_visit"));
                    result.userType = cursor.getInt(cursor.getColumnIndex("user_type"));
                    result.mMemberId = cursor.getString(cursor.getColumnIndex("member_id"));
                    result.mUserStatus = cursor.getInt(cursor.getColumnIndex("user_status"));
                }

                cursor.close();
                return result;
            }
        } catch (Exception e) {
            Logger.error("Exception--" + e.toString());
            return null;
        }
    }

    /**
     * 存储账号
     * @param info
     */
    void saveAccountInfo(AccountInfo info) {
        try {
            // Saving is delete-then-insert on row 1. If the insert fails after the delete, no
            // account remains, and the exception is dropped without logging.
            contentResolver.delete(Uri.parse(accountUri + "/1"), null, null);
            ContentValues values = new ContentValues();
            // _id is pinned to 1 so that getAccount's "_id=?" query with "1" finds this row.
            values.put("_id", 1);
            values.put("user_id", info.userId);
            values.put("user_name", info.name);
            values.put("email", info.email);
            values.put("phone", info.phone);
            values.put("token", info.token);
            values.put("register_time", info.mRegisterTime);
            values.put("activeStatus",info.activeStatus);
            values.put("last_visit",info.mLastVisit);
            values.put("user_type",info.userType);
            values.put("member_id",info.mMemberId);
            values.put("user_status",info.mUserStatus);
            contentResolver.insert(Uri.parse(accountUri + "/1"), values);
        } catch (Exception e) {
        }
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        try {
            Uri uri = Uri.parse(userUri);
            // Uses the same single-row pattern as getAccount, but against the user provider.
            Cursor cursor = contentResolver.query(uri,null,"_id=?",new String[]{"1"},null);
            if (cursor==null){
                return null;
            }

            UserInfo result = null;
            // As in getAccount, an empty result leaves result null rather than throwing.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                result = new UserInfo();
                result.address = cursor.getString(cursor.getColumnIndex("address"));
                result.age = cursor.getString(cursor.getColumnIndex("age"));
                result.country = cursor.getString(cursor.getColumnIndex("country"));
                result.gender = cursor.getInt(cursor.getColumnIndex("gender"));
                result.headPortraitUrl = cursor.getString(cursor.getColumnIndex("headPortraitUrl"));
                result.lastLoginTime = cursor.getString(cursor.getColumnIndex("lastLoginTime"));
                result.phoneCountryCode = cursor.getString(cursor.getColumnIndex("phoneCountryCode"));
                result.region = cursor.getString(cursor.getColumnIndex("region"));
                result.smsCode = cursor.getString(cursor.getColumnIndex("smsCode"));
                // uid is read as a long and gender as an int; the other columns are read as
                // strings.
                result.uid = cursor.getLong(cursor.getColumnIndex("uid"));

                result.name = cursor.getString(cursor.getColumnIndex("name"));
                result.headPortraitMd5 = cursor.getString(cursor.getColumnIndex("headPortraitMd5"));
                result.modifyDate = cursor.getString(cursor.getColumnIndex("modifyDate"));
            }

            cursor.close();
            return result;
        }catch (Exception e){
            Logger.error("Exception--"+e.toString());
        }
        // Reached only after an exception has been logged; the normal paths return inside the try.
        return null;
    }
    /**
     * 存储用户信息
     * @param info
     */
    void saveUserInfo(UserInfo info){
        try{
            // This replaces row 1 the same way saveAccountInfo does, except that a failure is
            // logged.
            contentResolver.delete(Uri.parse(userUri + "/1"),null,null);
            ContentValues values = new ContentValues();
            values.put("_id",1);
            values.put("phoneCountryCode",info.phoneCountryCode);
            values.put("region",info.region);
            values.put("smsCode",info.smsCode);
            // The ContentValues keys must match the column names getUserInfo reads, or a saved
            // field comes back missing.
            values.put("uid",info.uid);

            values.put("address", info.address);
            values.put("age", info.age);
            values.put("country", info.country);
            values.put("gender", info.gender);
            values.put("headPortraitUrl", info.headPortraitUrl);
            values.put("lastLoginTime", info.lastLoginTime);
            values.put("name", info.name);
            values.put("headPortraitMd5", info.headPortraitMd5);
            values.put("modifyDate", info.modifyDate);

            contentResolver.insert(Uri.parse(userUri+"/1"),values);
        }catch (Exception e){
            Logger.error("Exception--"+e.toString());
        }

    }

    /**
     * 获取图形验证码
     * @param model
     * @param callback
     */
    public void genCaptcha(final int model, final AccountCallback callback) {
        ParamsBuilder paramBuild = new ParamsBuilder();
        // The int model is sent as its decimal string, so a model of 2 is sent as "2".
        Map<String, String> params = paramBuild.put("model", String.valueOf(model)).put("mcd", "21017").getParams();
        HttpUtil.post(buildApiUrl(), params, new GenCaptchaResponseHandler(callback));
    }

    /**
     * 验证重置短信验证码是否正确
     * @param phone
     * @param phoneCountryCode
     * @param messageCode
     * @param callback
     */
    public void resetPwValidate(String phone, String phoneCountryCode, String messageCode, final AccountCallback callback) {
        ParamsBuilder paramBuild = new ParamsBuilder();
        // Concatenating with "" turns a null phoneCountryCode or messageCode into the text "null"
        // instead of passing null. The phone value is passed as given.
        Map<String, String> params = paramBuild.put("phone", phone).put("mcd", "21019").put("phoneCountryCode", "" + phoneCountryCode).put("messageCode", "" + messageCode).getParams();
        HttpUtil.post(buildApiUrl(), params, new ResetPwValidateResponseHandler(callback));
    }

    /**
     * 注册
     * @param email
     * @param username
     * @param phone
     * @param password
     * @param channel
     * @param language
     * @param phoneCountryCode
     * @param country
     * @param imageCode
     * @param key
     * @param deviceInfo
     * @param messageCode
     * @param callback
     */
    public void register(String email, String username, String phone, String password, String channel, String language, String phoneCountryCode, String country, String imageCode, String key, String deviceInfo, String messageCode, final AccountCallback callback) {
        ParamsBuilder paramBuild = new ParamsBuilder();
        // Only language and channel are optional. All other registration fields are put even when
        // null.
        if (language!=null){
            paramBuild.put("language",language);
        }
        if (channel!=null){
            paramBuild.put("channel",channel);
        }
        paramBuild.put("email", email).put("password", password).put("deviceInfo", deviceInfo).put("messageCode", messageCode)
                .put("username", username).put("imageCode", imageCode).put("key", key).put("phone", phone).put("phoneCountryCode", phoneCountryCode)
                .put("country", country).put("mcd", "21025");
        Map<String, String> params= paramBuild.getParams();
        HttpUtil.post(buildApiUrl(), params, new RegisterResponseHandler(callback));
    }

    /**
     * 修改密码
     * @param uid
     * @param pw
     * @param key
     * @param callback
     */
    public void modifyPw(String uid, String pw, String key, final AccountCallback callback) {
        ParamsBuilder paramBuild = new ParamsBuilder();
        // The password is sent under the key "pw". A null key becomes the string "null" through
        // the concatenation.
        Map<String, String> params = paramBuild.put("uid", uid).put("mcd", "21021").put("pw", pw).put("key", "" + key).getParams();
        HttpUtil.post(buildApiUrl(), params, new ModifyPwResponseHandler(callback));
    }

    /**
     * 重发验证邮箱
     * @param uid
     * @param email
     * @param username
     * @param imageCode
     * @param key
     * @param callback
     */
    public void reSendActiveEmail(String uid, String email, String username, String imageCode, String key, final AccountCallback callback) {
        ParamsBuilder paramBuild = new ParamsBuilder();
        // No argument is checked for null before it is put.
        Map<String, String> params = paramBuild.put("email", email).put("uid", uid).put("mcd", "21023").put("username", username).put("imageCode", imageCode).put("key", key).getParams();
        HttpUtil.post(buildApiUrl(), params, new ReSendActiveEmailResponseHandler(callback));
    }

    /**
     * 重发短信
     * @param model
     * @param callback
     */
    public void reSendMessage(int model, final AccountCallback callback) {
        ParamsBuilder paramBuild = new ParamsBuilder();
        // Only the model and mcd are sent; the request identifies no phone or user.
        Map<String, String> params = paramBuild.put("model", "" + model).put("mcd", "21022").getParams();
        HttpUtil.post(buildApiUrl(), params, new ReSendMessageResponseHandler(callback));
    }

    /**
     * 验证激活码
     * @param uid
     * @param code
     * @param callback
     */
    public void checkActiveCode(String uid, String code, final AccountCallback callback) {
        ParamsBuilder paramBuild = new ParamsBuilder();
        // As in checkCode, a null code is sent as "null". The two methods differ only in their mcd
        // literal and handler.
        Map<String, String> params = paramBuild.put("uid", uid).put("mcd", "21018").put("code", "" + code).getParams();
        HttpUtil.post(buildApiUrl(), params, new CheckActiveCodeResponseHandler(callback));
    }

    /**
     * 校验验证码是否正确
     * @param uid
     * @param code
     * @param callback
     */
    public void checkCode(String uid, String code, final AccountCallback callback) {
        ParamsBuilder paramBuild = new ParamsBuilder();
        Map<String, String> params = paramBuild.put("uid", uid).put("mcd", "21020").put("code", "" + code).getParams();
        HttpUtil.post(buildApiUrl(), params, new CheckCodeResponseHandler(callback));
    }

    /**
     * 退出登录
     */
    public void logout() {
        try {
            // Deleting both rows makes getAccount and getUserInfo return null afterwards. If the
            // first delete throws, the second is skipped and the exception is dropped.
            contentResolver.delete(Uri.parse(accountUri + "/1"), null, null);
            contentResolver.delete(Uri.parse(userUri+"/1"),null,null);
        } catch (Exception e) {
        }
    }

    /**
     * The callback carries the result in mutable fields with plain getters and setters, and
     * subclasses supply onResponse. An untouched callback reports a null obj, a null msg,
     * phoneMessageClose 0, and a code of 0, which equals EN_OK.
     */
    public abstract static class AccountCallback
    {
      private Object obj = null;
      private String msg = null;
      private int code = 0;
      private int phoneMessageClose;

      /**
       * onResponse takes no arguments, so an implementation reads the outcome through getCode,
       * getMsg, getObj and getPhoneMessageClose.
       */
      public abstract void onResponse();

      public Object getObj()
      {
        return this.obj;
      }

      public void setObj(Object obj)
      {
        this.obj = obj;
      }

      public String getMsg()
      {
        return this.msg;
      }

      public void setMsg(String msg)
      {
        this.msg = msg;
      }

      public int getCode()
      {
        return this.code;
      }

      public void setCode(int code)
      {
        this.code = code;
      }

      public int getPhoneMessageClose() {
        return phoneMessageClose;
      }

      public void setPhoneMessageClose(int phoneMessageClose) {
        this.phoneMessageClose = phoneMessageClose;
      }
    }
}
