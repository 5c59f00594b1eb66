/*
 * Routes a shown ad's events back to the listener the app registered under that ad's id. register
 * and getListener share one static map under the class lock. A bridge instance holds one ad id,
 * and each execute call posts a task to the main looper; when the task runs, it looks the listener
 * up and passes the event on, by name through dispatch or dispatchDownload, or directly for the
 * reward. An event for an id with no listener at that moment is dropped.
 */
package com.df.sdk.openadsdk.multipro;

import android.os.Handler;
import android.os.Looper;

import com.df.sdk.openadsdk.TTAppDownloadListener;
import com.df.sdk.openadsdk.VideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The way back from an ad's screen to the listeners that the app gave for that ad, keyed by the
 * ad's id. A screen calls them itself, or, with MultiProcessConfig on, through a bridge from any
 * thread; a bridge hands each event to the same listener on the main thread.
 */
public class CallbackBridge {
    /**
     * One listener per ad id: registering again under the same id replaces the earlier one. Every
     * read and write goes through the synchronized register and getListener.
     */
    private static final Map<String, VideoAdListener> listeners = new HashMap<>();

    /**
     * Shared by all bridges; tasks posted from any thread run on the main thread in the order they
     * were posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String adId;

    public CallbackBridge(String adId) {
        this.adId = adId;
    }

    public static synchronized void register(String adId, VideoAdListener listener) {
        listeners.put(adId, listener);
    }

    public static synchronized VideoAdListener getListener(String adId) {
        return listeners.get(adId);
    }

    /**
     * Calls the listener's method of that name; onRewardVerify comes with the reward.
     */
    public static void dispatch(VideoAdListener listener, String event) {
        // Names are matched exactly, case included; a name not in the list calls nothing.
        if ("onAdShow".equals(event)) {
            listener.onAdShow();
        } else if ("onAdVideoBarClick".equals(event)) {
            listener.onAdVideoBarClick();
        } else if ("onAdClose".equals(event)) {
            listener.onAdClose();
        } else if ("onVideoComplete".equals(event)) {
            listener.onVideoComplete();
        } else if ("onSkippedVideo".equals(event)) {
            listener.onSkippedVideo();
        }
    }

    /**
     * Calls the download listener's method of that name.
     */
    public static void dispatchDownload(TTAppDownloadListener listener, String event, long totalBytes, long currBytes, String fileName, String appName) {
        // Each method gets only the values it takes: onDownloadFinished gets totalBytes but not
        // currBytes, onInstalled only the two names, and onIdle nothing. An unknown name calls
        // nothing.
        if ("onIdle".equals(event)) {
            listener.onIdle();
        } else if ("onDownloadActive".equals(event)) {
            listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
        } else if ("onDownloadPaused".equals(event)) {
            listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
        } else if ("onDownloadFailed".equals(event)) {
            listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
        } else if ("onDownloadFinished".equals(event)) {
            listener.onDownloadFinished(totalBytes, fileName, appName);
        } else if ("onInstalled".equals(event)) {
            listener.onInstalled(fileName, appName);
        }
    }

    public void executeFullVideoCallback(final String event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lookup happens when the task runs, not when it is posted. A listener
                // registered in between is the one told, and if none is registered by then, the
                // event is lost.
                VideoAdListener listener = getListener(adId);
                if (listener != null) {
                    dispatch(listener, event);
                }
            }
        });
    }

    /**
     * The reward arrives as name, verify flag and amount, and is passed on reordered as
     * onRewardVerify(verify, amount, name).
     */
    public void executeRewardVideoCallback(final String rewardName, final boolean rewardVerify, final int rewardAmount, String userId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoAdListener listener = getListener(adId);
                if (listener != null) {
                    listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                }
            }
        });
    }

    /**
     * Uses the same deferred lookup as the full-video callback, with the download event dispatched
     * by name.
     */
    public void executeAppDownloadCallback(final String event, final long totalBytes, final long currBytes, final String fileName, final String appName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoAdListener listener = getListener(adId);
                if (listener != null) {
                    dispatchDownload(listener, event, totalBytes, currBytes, fileName, appName);
                }
            }
        });
    }
}
