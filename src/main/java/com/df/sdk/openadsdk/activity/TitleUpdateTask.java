/*
 * A Runnable that sets the landing page title text, skipping the update if the activity is
 * finishing or has no title view.
 */
package com.df.sdk.openadsdk.activity;

class TitleUpdateTask implements Runnable {
    final TTLandingPageActivity activity;

    final String title;

    TitleUpdateTask(TTLandingPageActivity landingPageActivity, String title) {
        this.activity = landingPageActivity;
        this.title = title;
    }

    @Override
    public void run() {
        if (this.activity.titleView != null && !this.activity.isFinishing())
            this.activity.titleView.setText(this.title);
    }
}
