/*
 * Holds the state and views that concrete video controllers share, and leaves layout, progress,
 * full-screen and visibility handling to the abstract methods subclasses implement. The calls go
 * in this order: bindViews looks up child views by resource name, initListeners attaches click
 * handlers to those views and to containerView, and finishInit creates the
 * DefaultVideoControllerListener player and starts it when isAutoPlay says so. bindContainer adds
 * a VideoWindowView to the container and loads the cover image through ImageLoader. isReady and
 * isControllerListenerActive check that a player exists, that the controller is not released, and
 * that the container is visible.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.df.sdk.openadsdk.core.AppContextProvider;
import com.df.sdk.openadsdk.core.model.AdInfo;
import com.df.sdk.openadsdk.downloadnew.core.DownloadHandler;
import com.df.sdk.openadsdk.image.ImageLoader;
import com.df.sdk.openadsdk.utils.ResourceUtils;
import com.df.sdk.openadsdk.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

/** The video ad controls' base: the video's, cover's, loading and ad row's views, and the player. */
public abstract class BaseVideoController {

    public interface DrawVideoListener {
        void onClick();
    }

    /** The host's layer over the video; while it shows, taps on the player do nothing. */
    public interface LoadingOverlay {
        boolean isShowing();

        void reset(boolean hide);
    }

    /**
     * appContext is the context ImageLoader is fetched with in bindContainer.
     */
    Context context, appContext;
    View containerView;
    boolean fullScreenOnly;
    EnumSet<VideoOptions.PlayerOption> options;
    VideoEventListener videoEventListener;
    AdInfo adInfo;
    boolean autoPlay;
    /**
     * Read by isReady; a released controller is not ready even while a player is set.
     */
    boolean released;
    /** The player: PlayerClickListener's eventListener, VideoClickListener's handler. */
    VideoControllerListener controllerListener;
    /**
     * Compared with View.VISIBLE in isControllerListenerActive.
     */
    int containerVisibility;
    int sourceWidth, sourceHeight;
    /** The container's inline size (VideoLayoutHelper). */
    public int defaultWidth, defaultHeight;

    VideoSurfaceView videoContainer;
    View coverStub;
    ImageView coverImage;
    View loadingView, loadingProgressView, bufferingView;
    ProgressBar bottomSeekBar;
    TextView titleView;
    ImageView logoView;
    View closeButtonView, fullScreenButtonView;
    ImageView iconView;
    TextView iconTextView, adNameView, actionButtonView;
    ControllerTouchListener touchListener;
    private VideoWindowView windowView;

    public DrawVideoListener drawVideoListener;
    public LoadingOverlay loadingOverlay;
    public DownloadHandler downloader;

    public BaseVideoController(Context context, View container, boolean fullScreenOnly,
            EnumSet<VideoOptions.PlayerOption> options, AdInfo adInfo, VideoEventListener videoEventListener,
            boolean autoPlay) {
        this.context = context;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Resolves the id by name through ResourceUtils against this controller's context, not the one
     * passed to bindViews, and returns the view as whatever type the caller assigns it to.
     */
    private <T extends View> T find(View view, String id) {
        return view.findViewById(ResourceUtils.getId(context, id));
    }

    /**
     * Must run before initListeners, which sets listeners on closeButtonView and
     * fullScreenButtonView found here; the context parameter plays no part in the lookup.
     */
    public void bindViews(Context context, View view) {
        videoContainer = find(view, "df_video_texture");
        loadingView = find(view, "df_video_loading_layout");
        loadingProgressView = find(view, "df_video_loading_progress");
        bufferingView = find(view, "df_video_buffering");
        bottomSeekBar = find(view, "df_video_progress");
        logoView = find(view, "df_video_ad_logo");
        closeButtonView = find(view, "df_video_ad_close");
        fullScreenButtonView = find(view, "df_video_ad_full_screen_btn");
        iconView = find(view, "df_video_ad_icon");
        iconTextView = find(view, "df_video_ad_icon_text");
        adNameView = find(view, "df_video_ad_name");
        actionButtonView = find(view, "df_video_ad_button");
    }

    public void initListeners() {
        // Created here but not attached to any view in this method.
        touchListener = new ControllerTouchListener(this);
        containerView.setOnClickListener(new PlayerClickListener(this));
        closeButtonView.setOnClickListener(new CloseClickListener(this));
        fullScreenButtonView.setOnClickListener(new EnlargeClickListener(this));
    }

    public void finishInit() {
        DefaultVideoControllerListener player = new DefaultVideoControllerListener(this);
        // From here on, isReady is true until released is set.
        controllerListener = player;
        if (isAutoPlay()) {
            player.play();
        }
    }

    /** Adds the view that tells the downloader of window changes, and loads the cover. */
    public void bindContainer(View container, AppContextProvider provider) {
        // Added only once: a later bindContainer, even with another container, keeps the first
        // window view where it is and adds no second one.
        if (windowView == null) {
            windowView = new VideoWindowView(this, provider.getApplicationContext());
            ((ViewGroup) container).addView(windowView);
        }
        // A ViewStub is inflated only the first time; after that, coverImage holds the inflated
        // view. A coverStub that is not a ViewStub leaves coverImage null, and no cover is loaded.
        if (coverImage == null && coverStub instanceof ViewStub) {
            coverImage = (ImageView) ((ViewStub) coverStub).inflate();
        }
        // The cover is loaded on every call that finds a cover view, an ad and a cover;
        // CoverImageCallback receives the result.
        if (coverImage != null && adInfo != null && adInfo.getCover() != null) {
            ImageLoader.getInstance(appContext).load(adInfo.getCover().getImageUrl(), new CoverImageCallback(this));
        }
    }

    /** Lays the controls out again after a style change. */
    public void updateControlsLayout(boolean visible, boolean showSeekBar) {
        // When visible, the controls are shown with no schedule reset, reload or layout reset;
        // when hidden, showSeekBar is passed on without the overlay check. Either way, the
        // subclass then hears of the container's visibility change.
        if (visible) {
            showControls(false, false, false);
        } else {
            setControlsVisible(showSeekBar, false);
        }
        onVisibilityChanged(containerView, visible);
    }

    /** A new play: the video and its loading view show. */
    public void onLayoutReset() {
        // Pending hides are cancelled first, so a hide scheduled during the last play does not act
        // on the views shown for the new one.
        cancelHide();
        ViewUtils.show(videoContainer);
        ViewUtils.show(loadingView);
        ViewUtils.show(loadingProgressView);
    }

    public boolean hasVideoContainer() {
        return videoContainer != null;
    }

    public boolean isControllerListenerActive() {
        // True only with a player and a container whose recorded visibility is VISIBLE; INVISIBLE
        // and GONE both count as inactive.
        return controllerListener != null && containerVisibility == View.VISIBLE;
    }

    public boolean isReady() {
        return controllerListener != null && !released;
    }

    public abstract void setContainerVisibility(int visibility);
    public abstract void setCurrentTime(long currentTimeMs);
    public abstract void updateProgress(long position, long duration);
    public abstract void handleMessage(Message msg);
    public abstract void onVisibilityChanged(View changedView, boolean visible);
    public abstract void enterFullScreen(ViewGroup parentView);
    public abstract void exitFullScreen(ViewGroup parentView);
    public abstract void bindData(AdInfo adInfo, WeakReference<Context> contextReference, boolean isFromVideoPage);
    public abstract void setTitleVisible(boolean isVisible);
    public abstract void setControlsVisible(boolean showSeekBar, boolean checkOverlay);
    public abstract void showControls(boolean resetSchedule, boolean reloadVideo, boolean resetLayout);
    public abstract boolean isFullScreen();
    public abstract boolean isBeyondBuffer(int progress);
    public abstract boolean isOverlayShowing();
    public abstract void showControlsAndTitle();
    public abstract void updateContainerSize(boolean isFullScreenOrNOt);
    public abstract void resetControls();
    public abstract void setProgressValue(int progress);
    public abstract boolean isFullScreenOnly();
    public abstract boolean isAutoPlay();
    public abstract void scheduleHide();
    public abstract void cancelHide();
    public abstract void showPlayError();
    public abstract void resetLayout();
    public abstract void onReset();
    public abstract void hideLoadingViews();
}
