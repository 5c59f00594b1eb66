package com.android.ad.impl;

import android.util.Log;

/**
 * 广告日志
 */
public class Logger {

    private static boolean sEnable = false;

    private Logger() {}

    public static void logCaller() {
        if (isLoggable(Log.DEBUG)) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            assert stackTraceElements.length >= 4;
            StackTraceElement sourceElement = stackTraceElements[3];
            Log.d("dfsdk", " at " + sourceElement.toString());
        }
    }

    public static void logDebug(String msg) {
        if (isLoggable(Log.DEBUG)) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            assert stackTraceElements.length >= 4;
            StackTraceElement sourceElement = stackTraceElements[3];
            Log.d("dfsdk", msg + " at " + sourceElement.toString());
        }
    }

    public static void logError(String msg) {
        if (isLoggable(Log.ERROR)) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            assert stackTraceElements.length >= 4;
            StackTraceElement sourceElement = stackTraceElements[3];
            Log.e("dfsdk", msg + " at " + sourceElement.toString());
        }
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (isLoggable(Log.ERROR)) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            assert stackTraceElements.length >= 4;
            StackTraceElement sourceElement = stackTraceElements[3];
            Log.e("dfsdk", tag + " " + msg + " at " + sourceElement.toString());
        }
    }

    private static boolean isLoggable(int logLevel) {
        if (sEnable) {
            return true;
        }
        return Log.isLoggable("dfsdk", logLevel);
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }
}
