/*
 * Maps ContentProvider calls onto one SQLite table whose database file, table name and column list
 * come from the subclass constructor. onCreate only builds the open helper; the table is created
 * by SQLiteOpenHelper when query, insert, update or delete first opens the database. query, update
 * and delete each check rowId first. When the URI has more than one path segment, an _id match
 * replaces any selection the caller passed.
 */
package com.tellelix.misdk.account;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * One SQLite table behind a content URI. A URI ending in a row id (".../1") addresses that row;
 * otherwise the selection applies.
 */
abstract class CacheProvider extends ContentProvider {
    private final String database;
    private final String table;
    private final String columns;
    private SQLiteOpenHelper helper;

    CacheProvider(String database, String table, String columns) {
        this.database = database;
        this.table = table;
        this.columns = columns;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), database, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The version is fixed at 1 and onUpgrade does nothing, so changing a subclass's
                // column list does not alter a table that already exists on the device.
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, " + columns + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (rowId(uri) != null) {
            selection = "_id=?";
            selectionArgs = new String[]{rowId(uri)};
        }
        return helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table, null, values);
        // The returned URI is the caller's authority plus the table name plus the new id, for
        // example accounts/1 for AccountProvider. A negative id from a failed insert gives null.
        return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://" + uri.getAuthority() + "/" + table), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (rowId(uri) != null) {
            selection = "_id=?";
            selectionArgs = new String[]{rowId(uri)};
        }
        return helper.getWritableDatabase().delete(table, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (rowId(uri) != null) {
            selection = "_id=?";
            selectionArgs = new String[]{rowId(uri)};
        }
        return helper.getWritableDatabase().update(table, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String rowId(Uri uri) {
        // Two or more segments means the last one is the row id: accounts/1 yields "1". A bare
        // accounts yields null, so the caller's selection stands.
        return uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
    }
}
