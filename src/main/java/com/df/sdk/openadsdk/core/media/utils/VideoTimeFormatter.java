package com.df.sdk.openadsdk.core.media.utils;

import android.view.View;

import java.util.Locale;

public class VideoTimeFormatter {

    /** mm:ss */
    public static String formatTime(long timeMs) {
        return String.format(Locale.US, "%02d:%02d", timeMs / 60000, timeMs / 1000 % 60);
    }

    /** The position in whole percent of the duration; 0 without one. */
    public static int getPercent(long position, long duration) {
        return duration <= 0 ? 0 : (int) (position * 100 / duration);
    }

    /** Shows the system bars, or hides them for full screen. */
    public static void setSystemUiVisible(View view, boolean visible) {
        view.setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
