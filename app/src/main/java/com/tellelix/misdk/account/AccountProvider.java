/*
 * Gives CacheProvider its own database file, table name and column list. The _id primary key is
 * added by CacheProvider, so it is left out of the column string here.
 */
package com.tellelix.misdk.account;

/**
 * Caches the signed-in account behind content://com.tecno.misdk.account.AccountProvider/accounts,
 * one row with _id 1, in the columns UserAccountStore reads and writes.
 */
public class AccountProvider extends CacheProvider {
    public AccountProvider() {
        super("account.db", "accounts", "user_id TEXT, user_name TEXT, email TEXT, phone TEXT, token TEXT, "
                + "register_time TEXT, activeStatus INTEGER, last_visit TEXT, user_type INTEGER, "
                + "member_id TEXT, user_status INTEGER");
    }
}
