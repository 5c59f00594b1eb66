/*
 * A view that passes its window life cycle on to the controller's download handler, when one is
 * set. Attach and temporary-detach events share one flag, so that each attach is paired with at
 * most one detach. Window focus changes are passed on each time, without the flag.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.content.Context;
import android.view.View;

import com.df.sdk.openadsdk.downloadnew.core.DownloadHandler;

import java.util.concurrent.atomic.AtomicBoolean;

class VideoWindowView extends View {

    final BaseVideoController controller;
    /**
     * True means the next attach or re-attach should notify. It starts true, so the first attach
     * notifies.
     */
    private final AtomicBoolean resumable = new AtomicBoolean(true);

    VideoWindowView(BaseVideoController controller, Context context) {
        super(context);
        this.controller = controller;
    }

    private void resumeDownload() {
        // getAndSet notifies only on a true-to-false change, so an attach followed by the end of a
        // temporary detach calls onViewAttached once.
        if (this.resumable.getAndSet(false)) {
            DownloadHandler downloader = this.controller.downloader;
            if (downloader != null) {
                downloader.onViewAttached();
            }
        }
    }

    private void pauseDownload() {
        // Likewise, a temporary detach followed by a full detach calls onViewDetached only once.
        if (!this.resumable.getAndSet(true)) {
            DownloadHandler downloader = this.controller.downloader;
            if (downloader != null) {
                downloader.onViewDetached();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        this.resumeDownload();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        this.pauseDownload();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();

        this.resumeDownload();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ignores the parent's measure specs
        super.onMeasure(0, 0);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();

        this.pauseDownload();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        DownloadHandler downloader = this.controller.downloader;
        if (downloader != null) {
            if (hasWindowFocus) {
                downloader.onWindowFocusGained();
            } else {
                downloader.onWindowFocusLost();
            }
        }
    }
}
