/*
 * Supplies the user database, table name and column list to CacheProvider, which adds the _id key
 * and does all the storage work. uid and gender are INTEGER columns and the rest are TEXT.
 */
package com.tellelix.misdk.account;

/**
 * Caches the signed-in user's profile behind content://com.tecno.misdk.account.UserProvider/user,
 * one row with _id 1, in the columns UserAccountStore reads and writes.
 */
public class UserProvider extends CacheProvider {
    public UserProvider() {
        super("user.db", "user", "uid INTEGER, name TEXT, address TEXT, age TEXT, country TEXT, "
                + "gender INTEGER, headPortraitUrl TEXT, headPortraitMd5 TEXT, lastLoginTime TEXT, "
                + "modifyDate TEXT, phoneCountryCode TEXT, region TEXT, smsCode TEXT");
    }
}
