/*
 * Toggles full screen on a tap: it asks the controller's listener to enter when the controller
 * isn't full screen and to leave when it is.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.view.View;

class EnlargeClickListener implements View.OnClickListener {

    final BaseVideoController controller;

    EnlargeClickListener(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.controllerListener.onFullScreen(!controller.isFullScreen());
    }
}
