/*
 * Watches a bound view's layout, copies each new inline size into the controller's default width
 * and height, then asks the controller to resize its video container.
 */
package com.df.sdk.openadsdk.core.widget;

import android.view.View;

import com.df.sdk.openadsdk.core.video.nativevideo.BaseVideoController;

/** Keeps the inline video size at the container's (none when full-screen-only). */
public class VideoLayoutHelper {
    private final BaseVideoController controller;
    private boolean fullScreenOnly;

    public VideoLayoutHelper(BaseVideoController controller) {
        this.controller = controller;
    }

    public void setFullScreenOnly(boolean fullScreenOnly) {
        this.fullScreenOnly = fullScreenOnly;
    }

    public void bindView(final View view) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Only inline changes count. A layout at the size already stored does nothing, so
                // a 640x360 view that is laid out again at 640x360 doesn't trigger another resize.
                if (!fullScreenOnly && !controller.isFullScreen()
                        && (controller.defaultWidth != r - l || controller.defaultHeight != b - t)) {
                    controller.defaultWidth = r - l;
                    controller.defaultHeight = b - t;
                    // Posted rather than run now, so the resize happens after the current layout
                    // pass instead of inside it.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            controller.updateContainerSize(true);
                        }
                    });
                }
            }
        });
    }
}
