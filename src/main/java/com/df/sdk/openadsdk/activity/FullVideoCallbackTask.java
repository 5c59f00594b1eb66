package com.df.sdk.openadsdk.activity;

import com.df.sdk.openadsdk.utils.Logger;

/**
 * Sends the full-video event for url through callback bridge 1. Failures are logged and never
 * rethrown.
 */
class FullVideoCallbackTask implements Runnable {
    final TTFullScreenVideoActivity activity;

    final String url;

    FullVideoCallbackTask(TTFullScreenVideoActivity fullScreenVideoActivity, String url) {
        this.activity = fullScreenVideoActivity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            this.activity.getCallbackBridge(1).executeFullVideoCallback(this.url);
        } catch (Throwable e) {
            Logger.error("TTFullScreenVideoActivity", "executeFullVideoCallback execute throw Exception : ", e);
        }
    }
}
