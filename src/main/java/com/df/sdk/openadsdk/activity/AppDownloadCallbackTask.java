/*
 * Carries one app-download event, with its byte counts and names, into callback bridge 3 of the
 * video activity when run. Any Throwable from the bridge is logged rather than propagated, so a
 * failing callback cannot break the thread that runs it.
 */
package com.df.sdk.openadsdk.activity;

import com.df.sdk.openadsdk.utils.Logger;

class AppDownloadCallbackTask implements Runnable {
    final long totalBytes;

    final String fileName;

    final TTBaseVideoActivity activity;

    final String appName;

    final String event;

    final long currBytes;

    AppDownloadCallbackTask(TTBaseVideoActivity videoActivity, String event, long totalBytes, long currBytes, String fileName, String appName) {
        this.activity = videoActivity;
        this.event = event;
        this.totalBytes = totalBytes;
        this.currBytes = currBytes;
        this.fileName = fileName;
        this.appName = appName;
    }

    @Override
    public void run() {
        try {
            this.activity.getCallbackBridge(3).executeAppDownloadCallback(this.event, this.totalBytes, this.currBytes, this.fileName, this.appName);
        } catch (Throwable e) {
            Logger.error("TTBaseVideoActivity", "executeAppDownloadCallback execute throw Exception : ", e);
        }
    }
}
