/*
 * Translates each app-download status callback into a named event passed to the video activity's
 * sendDownloadEvent. The callback method's name is used as the event string, so a single path
 * forwards all six states.
 */
package com.df.sdk.openadsdk.activity;

import com.df.sdk.openadsdk.TTAppDownloadListener;

class DownloadStatusListener implements TTAppDownloadListener {
    final TTBaseVideoActivity activity;

    DownloadStatusListener(TTBaseVideoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        this.activity.sendDownloadEvent("onDownloadActive", totalBytes, currBytes, fileName, appName);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        this.activity.sendDownloadEvent("onDownloadFailed", totalBytes, currBytes, fileName, appName);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // A finished download has no separate progress value, so current bytes is sent as 0.
        this.activity.sendDownloadEvent("onDownloadFinished", totalBytes, 0L, fileName, appName);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        this.activity.sendDownloadEvent("onDownloadPaused", totalBytes, currBytes, fileName, appName);
    }

    @Override
    public void onIdle() {
        // Idle carries no data, so zero byte counts and empty names fill every field.
        this.activity.sendDownloadEvent("onIdle", 0L, 0L, "", "");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        this.activity.sendDownloadEvent("onInstalled", 0L, 0L, fileName, appName);
    }
}
