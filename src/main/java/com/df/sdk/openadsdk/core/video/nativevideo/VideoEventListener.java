package com.df.sdk.openadsdk.core.video.nativevideo;

/** The host hears the video's end and errors. */
public interface VideoEventListener {
    void onVideoComplete();

    void onVideoError(int what, int extra);
}
