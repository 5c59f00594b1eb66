package com.df.sdk.openadsdk.utils;

import com.df.sdk.openadsdk.core.permission.PermissionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The callbacks waiting for a permission answer from the delegate screen, under their caller's
 * key; each is told once.
 */
public class PermissionCallbackRegistry {
    private static final Map<String, PermissionCallback> callbacks = new HashMap<>();

    public static synchronized void register(String key, PermissionCallback callback) {
        callbacks.put(key, callback);
    }

    public static void notifyGranted(String key) {
        PermissionCallback callback = take(key);
        if (callback != null) {
            callback.onGranted();
        }
    }

    public static void notifyDenied(String key, String permission) {
        PermissionCallback callback = take(key);
        if (callback != null) {
            callback.onDenied(permission);
        }
    }

    private static synchronized PermissionCallback take(String key) {
        return callbacks.remove(key);
    }
}
