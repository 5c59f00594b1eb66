/*
 * Drives one MediaPlayer for a BaseVideoController. play builds a fresh player and prepares it
 * asynchronously; onPrepared then starts it, sizes the container from the video's dimensions and
 * begins the progress loop. That loop is this object's own run, reposted every 500 ms on the main
 * looper while playing. SurfaceHolder callbacks track the surface so the display attaches whether
 * the surface or the player comes first. Errors, closing and a new play stop the loop, and the
 * prepared flag gates seeking and progress refreshes.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.df.sdk.openadsdk.core.media.utils.VideoTimeFormatter;
import com.df.sdk.openadsdk.utils.Logger;
import com.df.sdk.openadsdk.utils.ViewUtils;

/** The player: a MediaPlayer on the video surface; the controls' requests reach it. */
public class DefaultVideoControllerListener implements VideoControllerListener, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, Runnable {

    private final BaseVideoController controller;
    /**
     * Main-looper handler that schedules run, the progress refresh, so view updates happen on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceHolder surface;
    /**
     * True only between onPrepared and the next release or error; seeking and progress refresh
     * wait on it.
     */
    private boolean prepared;

    public DefaultVideoControllerListener(BaseVideoController controller) {
        this.controller = controller;
        // Surface events are registered only when a container exists; otherwise surface stays null
        // and play sets no display.
        if (controller.hasVideoContainer()) {
            controller.videoContainer.getHolder().addCallback(this);
        }
    }

    /** Plays the ad's video from its start. */
    public void play() {
        // Drops any earlier player and its pending progress callbacks so the old player doesn't
        // keep running beside the new one.
        release();
        controller.released = false;
        controller.setContainerVisibility(View.VISIBLE);
        controller.resetLayout();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        try {
            // If the surface isn't created yet, surfaceCreated attaches it to this player later.
            if (surface != null) {
                player.setDisplay(surface);
            }
            player.setDataSource(controller.adInfo.getVideoUrl());
            player.prepareAsync();
        } catch (Exception e) {
            Logger.error("VideoPlayer", "play", e);
            // A bad source takes the same path as a player error: the error view is shown and the
            // host is told MEDIA_ERROR_UNKNOWN with extra 0.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** A tap starts the player when it has none, and otherwise shows the controls. */
    public void handlePlayerClick() {
        if (controller.isOverlayShowing()) {
            return;
        }
        if (player == null) {
            play();
            return;
        }
        controller.showControls(false, false, false);
        controller.scheduleHide();
    }

    private void release() {
        // Removing the callback first keeps run from touching a player that is about to be set to
        // null.
        handler.removeCallbacks(this);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void run() {
        handler.removeCallbacks(this);
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        controller.updateProgress(position, duration);
        controller.setProgressValue(VideoTimeFormatter.getPercent(position, duration));
        // Reposts only while playing, so the refresh stops by itself at pause or completion; other
        // paths call run again to restart it.
        if (player.isPlaying()) {
            handler.postDelayed(this, 500);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The source size is stored before the container is resized so the resize can use it.
        controller.sourceWidth = mp.getVideoWidth();
        controller.sourceHeight = mp.getVideoHeight();
        controller.updateContainerSize(true);
        controller.hideLoadingViews();
        ViewUtils.hide(controller.coverImage);
        mp.start();
        // One direct call starts the 500 ms progress loop.
        run();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A last refresh shows the final position; the player has stopped, so nothing is reposted.
        run();
        controller.resetControls();
        if (controller.videoEventListener != null) {
            controller.videoEventListener.onVideoComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(this);
        prepared = false;
        controller.showPlayError();
        if (controller.videoEventListener != null) {
            controller.videoEventListener.onVideoError(what, extra);
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        ViewUtils.hide(controller.bufferingView);
        controller.setCurrentTime(mp.getCurrentPosition());
    }

    @Override
    public void onControlsVisibilityChanged(BaseVideoController controller, View view, boolean visible,
            boolean loaded) {
        // Controls that come up get fresh progress at once, but only when a prepared player exists
        // to read.
        if (prepared && loaded) {
            run();
        }
    }

    @Override
    public void handleClick(BaseVideoController controller, View view) {
        if (controller.downloader != null) {
            controller.downloader.startDownload();
        }
    }

    @Override
    public void onSeek(int percent) {
        if (prepared) {
            // Multiplied in long before dividing: 25 percent of 120000 ms gives 3000000 / 100 =
            // 30000 ms, and long videos can't overflow int midway.
            player.seekTo((int) (player.getDuration() * (long) percent / 100));
        }
    }

    @Override
    public void onRetry() {
        controller.hideLoadingViews();
        play();
    }

    @Override
    public void onClose() {
        if (controller.isFullScreen()) {
            onFullScreen(false);
        }
        release();
        controller.onReset();
        controller.released = true;
    }

    @Override
    public void onFullScreen(boolean enter) {
        ViewGroup parent = (ViewGroup) controller.containerView.getParent();
        if (enter) {
            controller.enterFullScreen(parent);
        } else {
            controller.exitFullScreen(parent);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching the display keeps the player from drawing to a destroyed surface;
        // surfaceCreated attaches the next one.
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
