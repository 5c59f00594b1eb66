/*
 * Closes the full-screen video. When multi-process mode is enabled the close event goes over that
 * channel; otherwise it goes straight to the interaction listener, if one is set. Resources are
 * released before the activity finishes.
 */
package com.df.sdk.openadsdk.activity;

import android.view.View;

import com.df.sdk.openadsdk.multipro.MultiProcessConfig;

class FullScreenCloseListener implements View.OnClickListener {
    final TTFullScreenVideoActivity activity;

    FullScreenCloseListener(TTFullScreenVideoActivity fullScreenVideoActivity) {
        this.activity = fullScreenVideoActivity;
    }

    @Override
    public void onClick(View view) {
        if (MultiProcessConfig.isEnabled()) {
            this.activity.sendMultiProcessEvent("onAdClose");
        } else if (this.activity.adInteractionListener != null) {
            this.activity.adInteractionListener.onAdClose();
        }
        this.activity.releaseResources();
        this.activity.finish();
    }
}
