package com.df.sdk.openadsdk.downloadnew.core;

import com.df.sdk.openadsdk.TTAppDownloadListener;
import com.df.sdk.openadsdk.core.model.AdInfo;

/**
 * Downloads one app for an ad. The view that shows the download tells it when it is attached
 * and detached and when its window gains and loses focus.
 */
public interface DownloadHandler {
    void startDownload();

    void onViewAttached();

    void onViewDetached();

    void onWindowFocusGained();

    void onWindowFocusLost();

    /**
     * Told each state from now on, starting with the present one.
     */
    void setDownloadListener(TTAppDownloadListener listener);

    /**
     * Hears each click (startDownload) for the ad under its tag.
     */
    void setEventListener(AdInfo adInfo, String tag, EventListener listener);

    /**
     * Hears the download's clicks before the handler acts on them; false means consumed.
     */
    interface EventListener {
        boolean onEvent(int eventType, AdInfo adInfo, String tag, String label, Object extra);
    }
}
