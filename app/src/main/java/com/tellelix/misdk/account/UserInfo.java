/*
 * Plain holder of profile fields, filled directly from the login reply by LoginResponseHandler.
 * uid is numeric here, while AccountInfo keeps its id as text.
 */
package com.tellelix.misdk.account;

/**
 * The signed-in user's profile, as cached by UserAccountStore in the UserProvider row.
 */
public class UserInfo {
    public long uid;
    public String name;
    public String address;
    public String age;
    public String country;
    public int gender;
    public String headPortraitUrl;
    public String headPortraitMd5;
    public String lastLoginTime;
    public String modifyDate;
    public String phoneCountryCode;
    public String region;
    public String smsCode;
    public String phoneActivateStatus;
    public String emailActivateStatus;
}
