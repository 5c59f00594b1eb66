/*
 * Keeps the landing page's download button text in step with the download state. Each of the
 * active, failed, finished, paused and installed states sets its own fixed label.
 */
package com.df.sdk.openadsdk.activity;

import com.df.sdk.openadsdk.TTAppDownloadListener;

class LandingAppDownloadListener implements TTAppDownloadListener {
    final TTLandingPageActivity activity;

    LandingAppDownloadListener(TTLandingPageActivity landingPageActivity) {
        this.activity = landingPageActivity;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // This can be called repeatedly while downloading; each call sets the same label, so the
        // byte counts are ignored.
        this.activity.setButtonText("下载中...");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        this.activity.setButtonText("下载失败");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        this.activity.setButtonText("点击安装");
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        this.activity.setButtonText("暂停");
    }

    @Override
    public void onIdle() {
        // Idle has no fixed label, so the activity supplies its default button label instead.
        this.activity.setButtonText(this.activity.getButtonLabel());
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        this.activity.setButtonText("点击打开");
    }
}
