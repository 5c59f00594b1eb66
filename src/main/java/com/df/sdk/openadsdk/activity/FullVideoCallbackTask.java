/*
 * Meant to be run as a Runnable that holds the full-screen activity and one event name. The event
 * reaches the bridge only when run executes, not when the task is constructed.
 */
package com.df.sdk.openadsdk.activity;

import com.df.sdk.openadsdk.utils.Logger;

/**
 * Sends the named full-video event through callback bridge 1. Failures are logged and never
 * rethrown.
 */
class FullVideoCallbackTask implements Runnable {
    final TTFullScreenVideoActivity activity;

    final String event;

    FullVideoCallbackTask(TTFullScreenVideoActivity fullScreenVideoActivity, String event) {
        this.activity = fullScreenVideoActivity;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            this.activity.getCallbackBridge(1).executeFullVideoCallback(this.event);
        } catch (Throwable e) {
            Logger.error("TTFullScreenVideoActivity", "executeFullVideoCallback execute throw Exception : ", e);
        }
    }
}
