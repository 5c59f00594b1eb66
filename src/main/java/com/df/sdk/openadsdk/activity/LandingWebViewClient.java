/*
 * Hides the landing page's progress bar when a page finishes loading, after the base client's own
 * handling. Any Throwable from that step is swallowed, so it cannot escape the page-finished
 * callback.
 */
package com.df.sdk.openadsdk.activity;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.df.sdk.openadsdk.core.WebBridge;
import com.df.sdk.openadsdk.core.widget.webview.BaseWebViewClient;
import com.df.sdk.openadsdk.event.EventTracker;

class LandingWebViewClient extends BaseWebViewClient {
    final TTLandingPageActivity activity;

    LandingWebViewClient(TTLandingPageActivity landingPageActivity, Context context, WebBridge bridge, String tag, EventTracker tracker) {
        super(context, bridge, tag, tracker);
        this.activity = landingPageActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            // Skipped while the activity is finishing or has no progress bar.
            if (this.activity.progressBar != null && !this.activity.isFinishing())
                this.activity.progressBar.setVisibility(View.GONE);
        } catch (Throwable e) {}
    }
}
