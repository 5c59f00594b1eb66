/*
 * Closes the landing page by finishing its activity whenever the attached view is clicked.
 */
package com.df.sdk.openadsdk.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final TTLandingPageActivity activity;

    CloseClickListener(TTLandingPageActivity landingPageActivity) {
        this.activity = landingPageActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
