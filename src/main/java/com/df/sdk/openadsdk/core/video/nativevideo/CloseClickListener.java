/*
 * A click handler that holds only its controller and forwards a tap on its view to the
 * controller's listener as onClose.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final BaseVideoController controller;

    CloseClickListener(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.controllerListener.onClose();
    }
}
