package com.df.sdk.openadsdk.core.video.nativevideo;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {

    final BaseVideoController controller;

    PlayerClickListener(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        VideoControllerListener eventListener = this.controller.controllerListener;
        if (eventListener != null) {

            ((DefaultVideoControllerListener) eventListener).handlePlayerClick();

            // The draw listener hears the click only when an event listener is set.
            if (this.controller.drawVideoListener != null) {
                this.controller.drawVideoListener.onClick();
            }
        }
    }
}
