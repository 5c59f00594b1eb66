/*
 * Forwards a tap on its view to the controller's listener as onRetry, so what retrying does is the
 * listener's choice.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final BaseVideoController controller;

    RetryClickListener(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.controllerListener.onRetry();
    }
}
