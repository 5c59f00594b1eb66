/*
 * Persists single key/value pairs in one private SharedPreferences file, choosing the typed editor
 * method or getter from the runtime class of the value or of the default. setContext must be
 * called before put or get, since both open the file through the static context.
 */
package com.android.ad.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AnalyticsStore {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    /**
     * Strings, Integers, Booleans, Floats and Longs are stored under their own type; any other
     * object is logged and stored as its toString() text, so it reads back only with a String
     * default. apply() updates the in-memory values at once and writes to disk in the background.
     */
    public static void put(String key, Object value) {
        SharedPreferences prefs = context.getSharedPreferences(
                "DfAnalyticsStore", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            Log.e("StoreUtil", "invalid put data: " + value.toString());
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * The default's class picks the getter, so it must match the stored type: get("n", 0) reads an
     * int, and get("n", "") reads a String. Returns null when the default is none of the five
     * handled types, for example a Double.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(
                "DfAnalyticsStore", Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        return null;
    }

}
