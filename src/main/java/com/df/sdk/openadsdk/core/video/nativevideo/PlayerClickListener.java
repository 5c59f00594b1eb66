/*
 * Forwards clicks on the player to the controller's listener and then, when one is set, to the
 * draw video listener.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {

    final BaseVideoController controller;

    PlayerClickListener(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        VideoControllerListener listener = this.controller.controllerListener;
        if (listener != null) {

            ((DefaultVideoControllerListener) listener).handlePlayerClick();

            // The draw listener hears the click only when a controller listener is set.
            if (this.controller.drawVideoListener != null) {
                this.controller.drawVideoListener.onClick();
            }
        }
    }
}
