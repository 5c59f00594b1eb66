/*
 * Starts web-view downloads for the full-screen activity. It keeps one download handler per URL in
 * the activity's map, so a repeated URL reuses its existing handler instead of creating a new one.
 */
package com.df.sdk.openadsdk.activity;

import android.webkit.DownloadListener;

import com.df.sdk.openadsdk.download.DownloadFactory;
import com.df.sdk.openadsdk.downloadnew.core.DownloadHandler;

class FullScreenDownloadListener implements DownloadListener {
    final TTFullScreenVideoActivity activity;

    FullScreenDownloadListener(TTFullScreenVideoActivity fullScreenVideoActivity) {
        this.activity = fullScreenVideoActivity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        String appName = null;
        if (this.activity.downloadHandlers.containsKey(url)) {
            DownloadHandler downloadHandler = this.activity.downloadHandlers.get(url);
            if (downloadHandler != null)
                downloadHandler.startDownload();
        } else{
            // The app name is optional; it stays null unless the ad has app info.
            if (this.activity.adInfo != null && this.activity.adInfo.getAppInfo() != null)
                appName = this.activity.adInfo.getAppInfo().getAppName();
            DownloadHandler downloadHandler = DownloadFactory.createHandler(this.activity, url, appName);
            this.activity.downloadHandlers.put(url, downloadHandler);
            downloadHandler.startDownload();
        }
        // Runs after either branch, so the activity's download state refreshes for reused and new
        // handlers alike.
        this.activity.refreshDownloadState();
    }
}
