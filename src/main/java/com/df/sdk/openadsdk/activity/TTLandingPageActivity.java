/*
 * Two start methods put the ad into an Intent, either as JSON under "ad_info" or as its id under
 * "ad_id", and open this activity through TTAdSdk. onCreate binds the views and listeners, then
 * parses inline JSON straight into JsonHandler; without it, onCreate sets loadingFlag and calls
 * TTAdSdk.loadDetails with a JsonResponseListener. JsonHandler builds the AdInfo, wires a
 * WebBridge and an EventTracker into the page's web clients and loads the landing URL. When the ad
 * has a download URL, it keeps one DownloadHandler per URL in downloadMap for the download button.
 * Titles reported by the page go through onTitle to the UI thread.
 */
package com.df.sdk.openadsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.df.sdk.openadsdk.TTAdSdk;
import com.df.sdk.openadsdk.core.WebBridge;
import com.df.sdk.openadsdk.core.model.AdInfo;
import com.df.sdk.openadsdk.downloadnew.core.DownloadHandler;
import com.df.sdk.openadsdk.download.DownloadFactory;
import com.df.sdk.openadsdk.event.EventTracker;
import com.df.sdk.openadsdk.utils.ResourceUtils;
import com.df.sdk.openadsdk.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad's landing page: a title bar (back, title, close), a progress bar, the ad's page, and a
 * download button where the ad has an app. Started with the ad as JSON ("ad_info"), or with its
 * id only ("ad_id"), when it asks the ad service for the ad's details first.
 */
public class TTLandingPageActivity extends Activity implements WebBridge.PageListener {
    WebView webView;

    ProgressBar progressBar;

    TextView titleView;

    Button downloadButton;

    AdInfo landingAdInfo;

    /**
     * Download handlers keyed by download URL; the button's click looks its handler up here by the
     * same URL.
     */
    final Map<String, DownloadHandler> downloadMap = new HashMap<>();

    /**
     * True while details are being fetched by id; showErrorPage sets it back to false. The
     * inline-JSON path never sets it.
     */
    final AtomicBoolean loadingFlag = new AtomicBoolean();

    final JsonHandler jsonHandler = new JsonHandler();

    public static void start(Context context, AdInfo adInfo) {
        open(context, new Intent().putExtra("ad_info", adInfo.toJson().toString()));
    }

    public static void start(Context context, String adId) {
        open(context, new Intent().putExtra("ad_id", adId));
    }

    private static void open(Context context, Intent intent) {
        TTAdSdk.startActivity(context, intent.setClass(context, TTLandingPageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "df_activity_landing"));
        webView = (WebView) findViewById(ResourceUtils.getIdResId(this, "df_browser_webview"));
        progressBar = (ProgressBar) findViewById(ResourceUtils.getIdResId(this, "df_browser_progress"));
        titleView = (TextView) findViewById(ResourceUtils.getIdResId(this, "df_titlebar_title"));
        downloadButton = (Button) findViewById(ResourceUtils.getIdResId(this, "df_browser_download_btn"));
        findViewById(ResourceUtils.getIdResId(this, "df_titlebar_back")).setOnClickListener(new BackClickListener(this));
        findViewById(ResourceUtils.getIdResId(this, "df_titlebar_close")).setOnClickListener(new CloseClickListener(this));
        // Set before JsonHandler loads any page, so the setting applies to the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new LandingWebDownloadListener(this));
        String json = getIntent().getStringExtra("ad_info");
        try {
            if (json != null) {
                // The stored ad is wrapped as {"ad": ...}, the shape handleJson reads. A
                // JSONException from parsing or from handleJson itself shows the error page with
                // code 0.
                jsonHandler.handleJson(new JSONObject().put("ad", new JSONObject(json)));
                return;
            }
        } catch (JSONException e) {
            showErrorPage(0);
            return;
        }
        // Reached only when there is no "ad_info"; a null "ad_id" is passed on as it is.
        loadingFlag.set(true);
        TTAdSdk.loadDetails(getIntent().getStringExtra("ad_id"), new JsonResponseListener(this));
    }

    /**
     * A page that is its task's root leaves through onBackPressed, as the system's back does.
     */
    boolean shouldDelegateBack() {
        return isTaskRoot();
    }

    void showErrorPage(int code) {
        loadingFlag.set(false);
        ViewUtils.hide(webView);
        ViewUtils.hide(progressBar);
        ViewUtils.hide(downloadButton);
        TextView error = (TextView) findViewById(ResourceUtils.getIdResId(this, "df_error_page"));
        // The error string resource takes the code as a format argument; onCreate passes 0 when
        // the ad JSON cannot be parsed.
        error.setText(getString(ResourceUtils.getStringId(this, "df_error_page"), code));
        ViewUtils.show(error);
    }

    void setButtonText(String text) {
        downloadButton.setText(text);
    }

    String getButtonLabel() {
        return ResourceUtils.getString(this, "df_download_now");
    }

    @Override
    public void onTitle(String title) {
        // Posted to the UI thread because PageListener titles may arrive on any thread, and
        // titleView must be changed on the UI thread.
        runOnUiThread(new TitleUpdateTask(this, title));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's own history and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes the ad's details, {"ad": {...}}: the title, the page, and the download button where
     * the ad has an app.
     */
    class JsonHandler {
        void handleJson(JSONObject json) throws JSONException {
            landingAdInfo = new AdInfo(json.getJSONObject("ad"));
            titleView.setText(landingAdInfo.getTitle());
            WebBridge bridge = new WebBridge(TTLandingPageActivity.this);
            EventTracker tracker = new EventTracker(TTLandingPageActivity.this, landingAdInfo);
            webView.setWebViewClient(new LandingWebViewClient(TTLandingPageActivity.this, TTLandingPageActivity.this, bridge, "landingpage", tracker));
            webView.setWebChromeClient(new LandingChromeClient(TTLandingPageActivity.this, bridge, tracker));
            webView.loadUrl(landingAdInfo.getLandingUrl());
            // Final so the click listener below can use it; null means the ad has no app, and the
            // button is left as the layout set it.
            final String url = landingAdInfo.getDownloadUrl();
            if (url != null) {
                DownloadHandler handler = DownloadFactory.createHandler(TTLandingPageActivity.this, url, landingAdInfo.getAppName());
                handler.setDownloadListener(new LandingAppDownloadListener(TTLandingPageActivity.this));
                downloadMap.put(url, handler);
                ViewUtils.show(downloadButton);
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The handler is looked up at click time, so whatever handler downloadMap
                        // holds for this URL then is the one started.
                        downloadMap.get(url).startDownload();
                    }
                });
            }
        }
    }
}
