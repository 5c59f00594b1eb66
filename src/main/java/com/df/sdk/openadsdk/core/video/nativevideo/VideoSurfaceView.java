/*
 * A SurfaceView whose size can be set directly: setVideoSize overwrites the current layout params'
 * width and height and reapplies them so the next layout pass uses them.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/** The surface that the player shows the video on. */
public class VideoSurfaceView extends SurfaceView {

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
