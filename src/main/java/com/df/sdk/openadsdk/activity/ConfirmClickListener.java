/*
 * Reports a confirm-button press to the dialog callbacks registered under the stored message, then
 * finishes the delegate activity so it closes once the choice is made.
 */
package com.df.sdk.openadsdk.activity;

import android.content.DialogInterface;

import com.df.sdk.openadsdk.utils.DialogCallbacks;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final TTDelegateActivity activity;

    final String message;

    ConfirmClickListener(TTDelegateActivity delegateActivity, String message) {
        this.activity = delegateActivity;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogCallbacks.notifyConfirm(this.message);
        this.activity.finish();
    }
}
