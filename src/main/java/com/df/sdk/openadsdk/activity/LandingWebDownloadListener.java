/*
 * Starts downloads requested by the landing page's web view. It caches one download handler per
 * URL in the activity's download map, so a repeat request for the same URL restarts the stored
 * handler.
 */
package com.df.sdk.openadsdk.activity;

import android.webkit.DownloadListener;

import com.df.sdk.openadsdk.download.DownloadFactory;
import com.df.sdk.openadsdk.downloadnew.core.DownloadHandler;

class LandingWebDownloadListener implements DownloadListener {
    final TTLandingPageActivity activity;

    LandingWebDownloadListener(TTLandingPageActivity landingPageActivity) {
        this.activity = landingPageActivity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        String appName = null;
        if (this.activity.downloadMap.containsKey(url)) {
            DownloadHandler downloadHandler = this.activity.downloadMap.get(url);
            // A URL mapped to null is left alone; the key exists, so no new handler is created.
            if (downloadHandler != null)
                downloadHandler.startDownload();
        } else{
            // The app name stays null when the ad or its app info is missing.
            if (this.activity.landingAdInfo != null && this.activity.landingAdInfo.getAppInfo() != null)
                appName = this.activity.landingAdInfo.getAppInfo().getAppName();
            DownloadHandler downloadHandler = DownloadFactory.createHandler(this.activity, url, appName);
            this.activity.downloadMap.put(url, downloadHandler);
            downloadHandler.startDownload();
        }
    }
}
