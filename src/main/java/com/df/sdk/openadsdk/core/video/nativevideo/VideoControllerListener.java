package com.df.sdk.openadsdk.core.video.nativevideo;

import android.view.View;

/** What a controller asks of its player. */
public interface VideoControllerListener {
    void onControlsVisibilityChanged(BaseVideoController controller, View view, boolean visible, boolean loaded);

    /** A tap on the ad's own views (icon, name, action button): the ad's action. */
    void handleClick(BaseVideoController controller, View view);

    /** Moves the video to percent of its length. */
    void onSeek(int percent);

    void onRetry();

    void onClose();

    void onFullScreen(boolean enter);
}
