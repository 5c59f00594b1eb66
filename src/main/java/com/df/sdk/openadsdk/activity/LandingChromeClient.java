/*
 * Drives the landing page's progress bar from web-view load progress after the base client has
 * handled the change. It does nothing once the activity is finishing or has no progress bar.
 */
package com.df.sdk.openadsdk.activity;

import android.view.View;
import android.webkit.WebView;

import com.df.sdk.openadsdk.core.WebBridge;
import com.df.sdk.openadsdk.core.widget.webview.BaseWebChromeClient;
import com.df.sdk.openadsdk.event.EventTracker;

class LandingChromeClient extends BaseWebChromeClient {
    final TTLandingPageActivity activity;

    LandingChromeClient(TTLandingPageActivity landingPageActivity, WebBridge bridge, EventTracker tracker) {
        super(bridge, tracker);
        this.activity = landingPageActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (this.activity.progressBar != null && !this.activity.isFinishing())
            if (newProgress == 100 && this.activity.progressBar.isShown()) {
                this.activity.progressBar.setVisibility(View.GONE);
            } else {
                this.activity.progressBar.setProgress(newProgress);
            }
    }
}
