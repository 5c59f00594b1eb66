/*
 * Passes view clicks to the controller listener's handleClick, only when the controller is ready
 * and no title is showing.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.view.View;
import android.widget.TextView;

class VideoClickListener implements View.OnClickListener {

    final BaseVideoController controller;

    VideoClickListener(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if (this.controller.isReady()) {
            TextView titleView = this.controller.titleView;
            // Invisible and gone titles both count as not showing, so the click still goes
            // through.
            if (titleView == null || titleView.getVisibility() != View.VISIBLE) {
                this.controller.controllerListener.handleClick(this.controller, view);
            }
        }
    }
}
