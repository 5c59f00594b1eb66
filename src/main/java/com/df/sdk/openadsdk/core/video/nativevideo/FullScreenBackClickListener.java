/*
 * Handles a tap by asking the controller's listener to leave full screen, whatever the current
 * state, unlike the enlarge button's toggle.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.view.View;

class FullScreenBackClickListener implements View.OnClickListener {

    final BaseVideoController controller;

    FullScreenBackClickListener(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.controllerListener.onFullScreen(false);
    }
}
