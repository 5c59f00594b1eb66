/*
 * Handles the full-screen skip button. It logs feed_break and then skip, and notifies either the
 * multi-process channel or the local interaction listener, never both. It then shows the end card
 * if one exists, or else finishes the activity.
 */
package com.df.sdk.openadsdk.activity;

import android.view.View;

import com.df.sdk.openadsdk.multipro.MultiProcessConfig;

class SkipClickListener implements View.OnClickListener {
    final TTFullScreenVideoActivity activity;

    SkipClickListener(TTFullScreenVideoActivity fullScreenVideoActivity) {
        this.activity = fullScreenVideoActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.trackEvent("fullscreen_interstitial_ad", "feed_break");
        this.activity.trackEvent("fullscreen_interstitial_ad", "skip");
        if (MultiProcessConfig.isEnabled()) {
            this.activity.sendMultiProcessEvent("onSkippedVideo");
        } else if (this.activity.adInteractionListener != null) {
            this.activity.adInteractionListener.onSkippedVideo();
        }
        if (this.activity.hasEndCard()) {
            this.activity.showEndCard();
        } else {
            this.activity.finish();
        }
    }
}
