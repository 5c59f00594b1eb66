/*
 * Routes insert, update, delete, query and raw SQL for the SDK database through a ContentResolver,
 * so the work is done by the provider behind MultiProConfig.baseUri rather than in the caller.
 * Each public method builds a URI of the form base + "/t_db/ttopensdk_df.db/" + table, gets a
 * resolver from the given context or the application context, and forwards the call. All public
 * methods are synchronized on the class, so calls from one process run one at a time. Any
 * Throwable is swallowed: update and delete then report 0, query returns null, and the void calls
 * do nothing.
 */
package com.df.sdk.openadsdk.multipro.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.df.sdk.openadsdk.core.AppContextProvider;
import com.df.sdk.openadsdk.multipro.MultiProConfig;

public class DbProxy {
    public static synchronized void insert(Context context, String tableName, ContentValues values) {
        // Null values or an empty table name mean nothing is sent to the provider.
        if (values == null) {
            return;
        }
        if(TextUtils.isEmpty(tableName)) {
            return;
        }
        try {
            ContentResolver resolver = getResolver(context);
            if(resolver == null) {
                return;
            }
            // Example: table "events" gives baseUri + "/t_db/ttopensdk_df.db/events"; the row URI
            // the provider returns is discarded.
            resolver.insert(Uri.parse(getBaseUri() + tableName), values);
        } catch ( Throwable e) {
        }
    }

    public static synchronized int update(Context context, String tableName, ContentValues values,
                                          String where,
                                          String[] selectCondition) {
        if (values == null) {
            return 0;
        }
        if(TextUtils.isEmpty(tableName)) {
            return 0;
        }
        try {
            ContentResolver resolver = getResolver(context);
            if(resolver == null) {
                return 0;
            }

            // Returns the provider's count of affected rows; 0 also covers bad input, a missing
            // resolver or any thrown error, so callers cannot tell failure from no match.
            return resolver.update(Uri.parse(getBaseUri() + tableName), values, where, selectCondition);
        } catch ( Throwable e) {
        }
        return 0;
    }

    public static synchronized int delete(Context context, String tableName,
                                          String where, String[] selectCondition
    ) {
        if(TextUtils.isEmpty(tableName)) {
            return 0;
        }
        try {
            ContentResolver resolver = getResolver(context);
            if(resolver == null) {
                return 0;
            }
            return resolver.delete(Uri.parse(getBaseUri() + tableName), where, selectCondition);
        } catch ( Throwable e) {
        }
        return 0;
    }


    public static synchronized Cursor query(Context context, String tableName, String[] columns, String selection,
                                            String[] selectionArgs, String groupBy, String having,
                                            String orderBy
    ) {
        if(TextUtils.isEmpty(tableName)) {
            return null;
        }
        try {
            ContentResolver resolver = getResolver(context);
            if(resolver == null) {
                return null;
            }
            // The caller owns the returned Cursor and must close it; null means bad input, no
            // resolver, or an error.
            return resolver.query(Uri.parse(getBaseUri() + tableName), columns, selection, selectionArgs,
                    orderBy);
        } catch ( Throwable e) {
        }
        return null;

    }


    private static String getBaseUri() {
        return MultiProConfig.baseUri + "/" + "t_db" + "/" + "ttopensdk_df.db" + "/";
    }

    /**
     * Falls back to the application context when ctx is null; only an exception from that lookup
     * yields null, and any error from getContentResolver reaches the callers' catch blocks.
     */
    private static ContentResolver getResolver(Context ctx){
        try {
            if(ctx == null) {
                ctx = AppContextProvider.getContext();
            }
        } catch (Throwable e) {
            return null;
        }
        return ctx.getContentResolver();
    }

    // The statement is handed to the provider through getType on a special execSQL uri.
    public static synchronized void execSql(Context context, String sql) {
        if(TextUtils.isEmpty(sql)) {
            return;
        }
        try {
            ContentResolver resolver = getResolver(context);
            if (resolver == null) {
                return;
            }
            // The statement goes in as the sql query parameter under a table segment of "unknown";
            // the returned MIME type is ignored.
            resolver.getType(Uri.parse(getBaseUri() + "unknown" + "/" + "execSQL" + "?sql=" + sql));
        } catch (Throwable e) {
        }
    }
}
