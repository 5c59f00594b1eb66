/*
 * Whatever the permission result, granted or denied, queues a GrantTask on the delegate activity's
 * executor and finishes the activity, so both outcomes take the same follow-up path.
 */
package com.df.sdk.openadsdk.activity;

import com.df.sdk.openadsdk.core.permission.PermissionCallback;

class PermissionGrantCallback extends PermissionCallback {
    final TTDelegateActivity activity;

    PermissionGrantCallback(TTDelegateActivity delegateActivity) {
        this.activity = delegateActivity;
    }

    @Override
    public void onDenied(String permission) {
        this.activity.executor.execute(new TTDelegateActivity.GrantTask());
        this.activity.finish();
    }

    @Override
    public void onGranted() {
        this.activity.executor.execute(new TTDelegateActivity.GrantTask());
        this.activity.finish();
    }
}
