package com.df.sdk.openadsdk.core.permission;

/**
 * The answer to a request for permissions: all granted, or the first one denied.
 */
public abstract class PermissionCallback {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
