/*
 * On a click, calls onBackPressed on the controller's context when that context is an Activity, so
 * the screen handles back as it would the system key; with any other context, the click does
 * nothing.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.app.Activity;
import android.view.View;

/** Back leaves the controller's screen. */
class BackClickListener implements View.OnClickListener {

    final BaseVideoController controller;

    BackClickListener(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.context instanceof Activity) {
            ((Activity) controller.context).onBackPressed();
        }
    }
}
