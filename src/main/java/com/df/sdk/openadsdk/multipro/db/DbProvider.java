/*
 * Passes each provider call straight to the matching SQLiteDatabase call on one helper's database,
 * with columns, selection, arguments and values unchanged. The helper is built in onCreate and
 * opens the file only when the first call reaches the database.
 */
package com.df.sdk.openadsdk.multipro.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The SDK's database ttopensdk_df.db, shared by every process of the app through DbProxy. A URI's
 * last segment names the table; getType on unknown/execSQL?sql=... runs that statement.
 */
public class DbProvider extends ContentProvider {
    /**
     * At version 1 with empty onCreate and onUpgrade, the helper creates no table itself, so a
     * table has to exist before a URI names it.
     */
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "ttopensdk_df.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // Uses no grouping and no having clause; a URI ending in "events" reads the table named
        // events.
        return helper.getReadableDatabase().query(uri.getLastPathSegment(), columns, selection, selectionArgs,
                null, null, orderBy);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which becomes null here. Otherwise the row
        // id is appended, so row 7 inserted through .../events comes back as .../events/7.
        long id = helper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // getLastPathSegment leaves out the query, so .../execSQL?sql=... still ends in "execSQL".
        // Every URI, this one included, gets null as its type.
        if ("execSQL".equals(uri.getLastPathSegment())) {
            // The statement is taken as DbProxy wrote it, after "?sql=", so '%', '#', '+' and '&' stay.
            String written = uri.toString();
            helper.getWritableDatabase().execSQL(written.substring(written.indexOf("?sql=") + "?sql=".length()));
        }
        return null;
    }
}
