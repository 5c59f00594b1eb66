/*
 * Thin wrappers over android.util.Log at error level, with and without a throwable.
 */
package com.df.sdk.openadsdk.utils;

import android.util.Log;

public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
