/*
 * Reports a deny-button press to the dialog callbacks registered under the stored message, then
 * finishes the delegate activity so it closes once the user has chosen.
 */
package com.df.sdk.openadsdk.activity;

import android.content.DialogInterface;

import com.df.sdk.openadsdk.utils.DialogCallbacks;

class DenyClickListener implements DialogInterface.OnClickListener {
    final TTDelegateActivity activity;

    final String message;

    DenyClickListener(TTDelegateActivity delegateActivity, String message) {
        this.activity = delegateActivity;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogCallbacks.notifyDeny(this.message);
        this.activity.finish();
    }
}
