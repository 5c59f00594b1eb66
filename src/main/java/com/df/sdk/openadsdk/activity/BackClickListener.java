/*
 * Handles the landing page's back button. It steps back in web history when it can, and otherwise
 * lets the activity choose between its own back handling and simply finishing. It does nothing
 * while the web view is null.
 */
package com.df.sdk.openadsdk.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TTLandingPageActivity activity;

    BackClickListener(TTLandingPageActivity landingPageActivity) {
        this.activity = landingPageActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.webView == null)
            return;
        if (this.activity.webView.canGoBack()) {
            this.activity.webView.goBack();
        } else if (this.activity.shouldDelegateBack()) {
            this.activity.onBackPressed();
        } else {
            this.activity.finish();
        }
    }
}
