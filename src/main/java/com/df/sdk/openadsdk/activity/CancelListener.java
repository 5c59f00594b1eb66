/*
 * Reports a dialog cancellation, such as from the back key or an outside touch, to the callbacks
 * keyed by the stored message, then finishes the delegate activity.
 */
package com.df.sdk.openadsdk.activity;

import android.content.DialogInterface;

import com.df.sdk.openadsdk.utils.DialogCallbacks;

class CancelListener implements DialogInterface.OnCancelListener {
    final TTDelegateActivity activity;

    final String message;

    CancelListener(TTDelegateActivity delegateActivity, String message) {
        this.activity = delegateActivity;
        this.message = message;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogCallbacks.notifyCancel(this.message);
        this.activity.finish();
    }
}
