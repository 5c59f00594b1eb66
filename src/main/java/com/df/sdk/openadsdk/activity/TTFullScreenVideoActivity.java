package com.df.sdk.openadsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import com.df.sdk.openadsdk.downloadnew.core.DownloadHandler;
import com.df.sdk.openadsdk.event.EventReporter;
import com.df.sdk.openadsdk.utils.ResourceUtils;
import com.df.sdk.openadsdk.utils.ViewUtils;

/**
 * The full-screen (interstitial) video ad: it can be muted and skipped; after the video, or on a
 * skip, it shows the ad's end card where the ad has one, and it can be closed.
 */
public class TTFullScreenVideoActivity extends TTBaseVideoActivity {
    boolean isMuted;

    ImageView muteButton;

    WebView endCard;

    View skipButton;

    /**
     * The downloads of the end card's page and the ad's own, one handler per URL.
     */
    final Map<String, DownloadHandler> downloadHandlers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adInfo == null) {
            return;
        }
        muteButton = (ImageView) findViewById(ResourceUtils.getIdResId(this, "df_mute_btn"));
        muteButton.setOnClickListener(new MuteToggleListener(this));
        skipButton = findViewById(ResourceUtils.getIdResId(this, "df_skip"));
        skipButton.setOnClickListener(new SkipClickListener(this));
        closeButton.setOnClickListener(new FullScreenCloseListener(this));
        endCard = (WebView) findViewById(ResourceUtils.getIdResId(this, "df_end_card"));
        endCard.setWebViewClient(new WebViewClient());
        endCard.setDownloadListener(new FullScreenDownloadListener(this));
        if (downloadHandler != null) {
            downloadHandlers.put(adInfo.getDownloadUrl(), downloadHandler);
        }
    }

    @Override
    String tag() {
        return "fullscreen_interstitial_ad";
    }

    @Override
    void sendMultiProcessEvent(String event) {
        executor.execute(new FullVideoCallbackTask(this, event));
    }

    @Override
    void onVideoComplete() {
        sendEvent("onVideoComplete");
        if (hasEndCard()) {
            showEndCard();
        } else {
            ViewUtils.hide(skipButton);
            ViewUtils.show(closeButton);
        }
    }

    /**
     * Each download's states go to the ad's listener from now on.
     */
    void refreshDownloadState() {
        for (DownloadHandler handler : downloadHandlers.values()) {
            handler.setDownloadListener(new DownloadStatusListener(this));
            handler.onViewAttached();
        }
    }

    /**
     * A skip without an end card closes the screen while the video still holds the player: the
     * listener hears the close here. The close button has released the player and told it.
     */
    @Override
    public void finish() {
        if (mediaPlayer != null && !isFinishing()) {
            sendEvent("onAdClose");
        }
        super.finish();
    }

    void trackEvent(String tag, String label) {
        EventReporter.reportEvent(this, adInfo, tag, label);
    }

    boolean hasEndCard() {
        return adInfo.getEndCardUrl() != null;
    }

    /**
     * The video stops and the end card's page takes the screen, with close.
     */
    void showEndCard() {
        releaseResources();
        ViewUtils.hide(findViewById(ResourceUtils.getIdResId(this, "df_video_surface")));
        ViewUtils.hide(skipButton);
        ViewUtils.hide(muteButton);
        ViewUtils.show(endCard);
        ViewUtils.show(closeButton);
        endCard.loadUrl(adInfo.getEndCardUrl());
    }
}
