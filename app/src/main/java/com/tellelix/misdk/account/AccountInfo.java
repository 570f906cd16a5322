/*
 * Plain data holder for the cached account: every field is public and written directly, for
 * example by LoginResponseHandler, and getUserId is the only accessor.
 */
package com.tellelix.misdk.account;

/**
 * The signed-in account, as cached by UserAccountStore in the AccountProvider row.
 */
public class AccountInfo {
    public String userId;
    public String name;
    public String email;
    public String phone;
    public String token;
    public String mRegisterTime;
    public int activeStatus;
    public String mLastVisit;
    public int userType;
    public String mMemberId;
    public int mUserStatus;

    public String getUserId() {
        return userId;
    }
}
