/*
 * Forwards a permission request's outcome to the registry entry keyed by the stored message, then
 * finishes the delegate activity, so the activity closes whether the permission was granted or
 * denied.
 */
package com.df.sdk.openadsdk.activity;

import com.df.sdk.openadsdk.core.permission.PermissionCallback;
import com.df.sdk.openadsdk.utils.PermissionCallbackRegistry;

class AbortCallback extends PermissionCallback {
    final TTDelegateActivity activity;

    final String message;

    AbortCallback(TTDelegateActivity delegateActivity, String message) {
        this.activity = delegateActivity;
        this.message = message;
    }

    @Override
    public void onDenied(String permission) {
        PermissionCallbackRegistry.notifyDenied(this.message, permission);
        this.activity.finish();
    }

    @Override
    public void onGranted() {
        PermissionCallbackRegistry.notifyGranted(this.message);
        this.activity.finish();
    }
}
