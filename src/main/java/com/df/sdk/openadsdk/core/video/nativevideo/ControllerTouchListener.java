package com.df.sdk.openadsdk.core.video.nativevideo;

import android.view.MotionEvent;
import android.view.View;

/** Keeps the controls up while touched, hides them 2 s after; a tap goes on as VideoClickListener's. */
class ControllerTouchListener extends VideoClickListener implements View.OnTouchListener {

    ControllerTouchListener(BaseVideoController controller) {
        super(controller);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            controller.cancelHide();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            controller.scheduleHide();
        }
        return false;
    }
}
