/*
 * Runs a BaseVideoController's messages on the main thread by forwarding each one to the
 * controller's own handleMessage.
 */
package com.df.sdk.openadsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.df.sdk.openadsdk.core.video.nativevideo.BaseVideoController;

/** Hands the controller's delayed messages (1: hide the controls) to its handleMessage. */
public class ControlHandler extends Handler {
    private final BaseVideoController controller;

    public ControlHandler(BaseVideoController controller) {
        // Bound to the main looper whatever thread builds it, so the controller's handling always
        // runs on the main thread.
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        controller.handleMessage(msg);
    }
}
