/*
 * onCreate reads the ad from the intent and looks up its listener in CallbackBridge by ad id,
 * unless multi-process mode is on. It then binds the reward bar, adds a download handler when the
 * ad has a download URL, starts the video and reports onAdShow. Subclasses supply the event tag,
 * the multi-process path and what completion does. Touches recorded by onRewardBarTouch go with
 * the next click report from handleClick.
 */
package com.df.sdk.openadsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.df.sdk.openadsdk.VideoAdListener;
import com.df.sdk.openadsdk.core.model.AdInfo;
import com.df.sdk.openadsdk.download.DownloadFactory;
import com.df.sdk.openadsdk.downloadnew.core.DownloadHandler;
import com.df.sdk.openadsdk.event.EventReporter;
import com.df.sdk.openadsdk.image.ImageLoader;
import com.df.sdk.openadsdk.multipro.CallbackBridge;
import com.df.sdk.openadsdk.multipro.MultiProcessConfig;
import com.df.sdk.openadsdk.utils.Logger;
import com.df.sdk.openadsdk.utils.ResourceUtils;
import com.df.sdk.openadsdk.utils.ViewUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The screen of a video ad, started with the ad as JSON in the extra "ad_info". It plays the ad's
 * video with MediaPlayer, shows the reward bar (icon, app name, score, comments) and tells the
 * ad's listener what happens: itself, or through the callback bridges when MultiProcessConfig is
 * on.
 */
public abstract class TTBaseVideoActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Static, so every video screen shares one thread, and download callbacks in multi-process
     * mode go out one at a time in order.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    AdInfo adInfo;

    Context appContext;

    /**
     * The ad's own action ("action_info"); with one, the reward bar's views only report clicks.
     */
    JSONObject actionInfo;

    /**
     * Null in multi-process mode or when nothing is registered under the ad's id; sendEvent then
     * drops the event.
     */
    VideoAdListener adInteractionListener;

    View lastClickedView;

    boolean isRewardBarView;

    /**
     * The last touch's down and up points, sent with the next click report; null before any touch.
     */
    JSONObject clickPoints;

    MediaPlayer mediaPlayer;

    /**
     * Shares the current player, so muting reaches the video that is playing.
     */
    final AudioController audioController = new AudioController();

    View closeButton;

    DownloadHandler downloadHandler;

    /**
     * True only while handleClick runs, so a nested call made during the handling returns at once.
     */
    private boolean clicking;

    /** The tag of the ad's events: rewarded_video or fullscreen_interstitial_ad. */
    abstract String tag();

    abstract void sendMultiProcessEvent(String event);

    abstract void onVideoComplete();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are found by name through ResourceUtils rather than by generated ids.
        setContentView(ResourceUtils.getLayoutId(this, "df_activity_video"));
        appContext = getApplicationContext();
        try {
            adInfo = new AdInfo(new JSONObject(getIntent().getStringExtra("ad_info")));
        } catch (Exception e) {
            Logger.error("TTBaseVideoActivity", "no ad", e);
            // onDestroy still runs after this finish, and it copes because mediaPlayer and
            // downloadHandler stay null.
            finish();
            return;
        }
        actionInfo = adInfo.toJson().optJSONObject("action_info");
        if (!MultiProcessConfig.isEnabled()) {
            adInteractionListener = CallbackBridge.getListener(adInfo.getId());
        }
        closeButton = findViewById(ResourceUtils.getIdResId(this, "df_close"));
        bindRewardBar();
        // Without a download URL there is no handler, so handleClick's download branch does
        // nothing.
        if (adInfo.getDownloadUrl() != null) {
            downloadHandler = DownloadFactory.createHandler(this, adInfo.getDownloadUrl(), adInfo.getAppName());
            downloadHandler.setEventListener(adInfo, tag(), new PlayClickListener(this));
            downloadHandler.setDownloadListener(new DownloadStatusListener(this));
        }
        playVideo();
        // onAdShow is sent when the screen is created, before the video has even been prepared.
        sendEvent("onAdShow");
    }

    private void bindRewardBar() {
        // One listener takes both clicks and touches for all five views, so a touch anywhere on
        // the bar is recorded before its click.
        RewardBarClickListener listener = new RewardBarClickListener(this, this, adInfo, tag(), adInfo.getInteractionType());
        for (String name : new String[] {"df_video_reward_bar", "df_reward_ad_icon", "df_reward_ad_appname", "df_rb_score", "df_comment_vertical"}) {
            View view = findViewById(ResourceUtils.getIdResId(this, name));
            view.setOnClickListener(listener);
            view.setOnTouchListener(listener);
        }
        ImageView icon = (ImageView) findViewById(ResourceUtils.getIdResId(this, "df_reward_ad_icon"));
        if (adInfo.getIcon() != null) {
            ImageLoader.from(this).load(adInfo.getIcon().getIconUrl(), icon);
        }
        TextView appName = (TextView) findViewById(ResourceUtils.getIdResId(this, "df_reward_ad_appname"));
        // Falls back to the ad's title when the app name is empty.
        appName.setText(TextUtils.isEmpty(adInfo.getAppName()) ? adInfo.getTitle() : adInfo.getAppName());
        RatingBar score = (RatingBar) findViewById(ResourceUtils.getIdResId(this, "df_rb_score"));
        // Ads without a score show 5 stars; comment_num defaults to 0 below.
        score.setRating((float) adInfo.toJson().optDouble("score", 5));
        TextView comments = (TextView) findViewById(ResourceUtils.getIdResId(this, "df_comment_vertical"));
        comments.setText(getString(ResourceUtils.getStringId(this, "df_comment_num"), adInfo.toJson().optInt("comment_num")));
    }

    /**
     * Preparation is asynchronous and playback starts in onPrepared. The surface attaches the
     * display separately in surfaceCreated, so the two may happen in either order.
     */
    private void playVideo() {
        SurfaceView surface = (SurfaceView) findViewById(ResourceUtils.getIdResId(this, "df_video_surface"));
        surface.setOnClickListener(new ActionClickListener(this));
        surface.getHolder().addCallback(this);
        mediaPlayer = new MediaPlayer();
        audioController.player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                onVideoComplete();
            }
        });
        // A video that can't play leaves the screen to be closed, without completing.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                ViewUtils.show(closeButton);
                // Returning true tells MediaPlayer the error is handled, so it does not go on to
                // call the completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(adInfo.getVideoUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad or missing URL makes setDataSource throw; the close button then lets the user
            // leave.
            Logger.error("TTBaseVideoActivity", "video " + adInfo.getVideoUrl(), e);
            ViewUtils.show(closeButton);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can outlive the player after releaseResources, hence the null checks here
        // and below.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * A click on the ad: reported, told to the listener, and followed: the landing page, or the
     * app's download. The download's click_start comes back here; it is this click.
     */
    void handleClick(View view) {
        if (clicking) {
            return;
        }
        clicking = true;
        // The click is reported first with the last touch points, then the listener is told, then
        // the ad's action is taken.
        sendClickEvent("click", clickPoints);
        sendEvent("onAdVideoBarClick");
        // Type 3 needs a landing URL and type 4 needs a download handler; otherwise the click is
        // only reported.
        if (adInfo.getInteractionType() == 3 && adInfo.getLandingUrl() != null) {
            TTLandingPageActivity.start(this, adInfo);
        } else if (adInfo.getInteractionType() == 4 && downloadHandler != null) {
            downloadHandler.startDownload();
        }
        clicking = false;
    }

    void onRewardBarTouch(View view, int x1, int y1, int x2, int y2) {
        try {
            clickPoints = new JSONObject().put("down_x", x1).put("down_y", y1).put("up_x", x2).put("up_y", y2);
        } catch (Exception e) {
            // On failure no touch points are kept, so a stale position is never sent.
            clickPoints = null;
        }
    }

    void sendClickEvent(String label, JSONObject extra) {
        EventReporter.reportEvent(this, adInfo, tag(), label, extra);
    }

    /**
     * Tells the ad's listener the event of that name.
     */
    void sendEvent(String event) {
        if (MultiProcessConfig.isEnabled()) {
            sendMultiProcessEvent(event);
        } else if (adInteractionListener != null) {
            CallbackBridge.dispatch(adInteractionListener, event);
        }
    }

    void sendDownloadEvent(String event, long totalBytes, long currBytes, String fileName, String appName) {
        if (MultiProcessConfig.isEnabled()) {
            // In multi-process mode each download state is handed to the shared executor instead
            // of a listener in this process.
            executor.execute(new AppDownloadCallbackTask(this, event, totalBytes, currBytes, fileName, appName));
        } else if (adInteractionListener != null) {
            CallbackBridge.dispatchDownload(adInteractionListener, event, totalBytes, currBytes, fileName, appName);
        }
    }

    /**
     * The way back to this ad's listeners: 0 for the reward, 1 for the video's events, 3 for the
     * download's.
     */
    CallbackBridge getCallbackBridge(int type) {
        // Each call makes a new bridge for the ad's id, whatever the type.
        return new CallbackBridge(adInfo.getId());
    }

    void releaseResources() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // Clearing the controller's player makes later mute calls do nothing; a second release
            // finds null and returns.
            audioController.player = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the ad only once it can be closed.
        if (closeButton != null && closeButton.getVisibility() == View.VISIBLE) {
            closeButton.performClick();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The download handler is told of each focus change of the window.
        if (downloadHandler != null && hasFocus) {
            downloadHandler.onWindowFocusGained();
        } else if (downloadHandler != null) {
            downloadHandler.onWindowFocusLost();
        }
    }

    @Override
    protected void onDestroy() {
        if (downloadHandler != null) {
            // The download handler is detached before the player is released.
            downloadHandler.onViewDetached();
        }
        releaseResources();
        super.onDestroy();
    }

    static class AudioController {
        MediaPlayer player;

        void setMuted(boolean muted) {
            if (player != null) {
                // Muted sets both channels to 0 and unmuted to full volume; without a player
                // nothing happens.
                player.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
            }
        }
    }
}
