/*
 * Filters download-handler events for the video activity. Click-start events under the rewarded or
 * full-screen tags are redirected to the activity's click handler. Pause, continue and open clicks
 * are reported under play-specific labels. It returns false for each case it acts on and true
 * otherwise.
 */
package com.df.sdk.openadsdk.activity;

import android.text.TextUtils;

import com.df.sdk.openadsdk.core.model.AdInfo;
import com.df.sdk.openadsdk.downloadnew.core.DownloadHandler;
import com.df.sdk.openadsdk.event.EventReporter;

class PlayClickListener implements DownloadHandler.EventListener {
    final TTBaseVideoActivity activity;

    PlayClickListener(TTBaseVideoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public boolean onEvent(int eventType, AdInfo adInfo, String tag, String label, Object extra) {
        boolean result = true;
        // Only type 1 with an ad and a non-empty tag and label is examined; anything else returns
        // true untouched.
        if (eventType == 1 && adInfo != null && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(label)) {
            if (tag.equals("rewarded_video") && label.equals("click_start")) {
                // Replays the click on the view last recorded by the reward bar listener.
                this.activity.handleClick(this.activity.lastClickedView);
                result = false;
            } else{
                if (tag.equals("fullscreen_interstitial_ad") && label.equals("click_start")) {
                    this.activity.handleClick(this.activity.lastClickedView);
                    return false;
                }
                if (tag.equals("fullscreen_interstitial_ad") || tag.equals("rewarded_video")) {
                    // For example, tag rewarded_video with label click_pause reports
                    // click_play_pause and returns false; any other label returns true.
                    switch (label) {
                        case "click_pause":
                            EventReporter.reportEvent(this.activity, this.activity.adInfo, tag, "click_play_pause");
                            return false;
                        case "click_continue":
                            EventReporter.reportEvent(this.activity, this.activity.adInfo, tag, "click_play_continue");
                            return false;
                        case "click_open":
                            // Open is reported through the application context rather than the
                            // activity.
                            EventReporter.reportOpenEvent(this.activity.appContext, this.activity.adInfo, tag, "click_play_open");
                            return false;
                    }
                    return true;
                }
            }
            return result;
        }
        return result;
    }
}
