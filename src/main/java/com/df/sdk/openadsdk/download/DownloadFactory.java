package com.df.sdk.openadsdk.download;

import android.content.Context;

import com.df.sdk.openadsdk.downloadnew.core.DownloadHandler;

public class DownloadFactory {
    /**
     * A handler for the app at url; appName may be null.
     */
    public static DownloadHandler createHandler(Context context, String url, String appName) {
        return new HttpDownloadHandler(context, url, appName);
    }
}
