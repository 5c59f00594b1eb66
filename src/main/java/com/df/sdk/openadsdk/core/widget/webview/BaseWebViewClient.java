/*
 * Each page callback records one event under the tag with the tracker. URL loads are intercepted
 * so that http and https stay in the WebView, while every other scheme becomes an ACTION_VIEW
 * intent started from the stored context.
 */
package com.df.sdk.openadsdk.core.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.df.sdk.openadsdk.core.WebBridge;
import com.df.sdk.openadsdk.event.EventTracker;

/**
 * An ad page's view client: it tracks the page's load under tag (load_start, load_finish,
 * load_fail), and hands links that aren't web pages (market:, tel:, ...) to the apps that take
 * them.
 */
public class BaseWebViewClient extends WebViewClient {
    private final Context context;

    private final String tag;

    private final EventTracker tracker;

    public BaseWebViewClient(Context context, WebBridge bridge, String tag, EventTracker tracker) {
        this.context = context;
        this.tag = tag;
        this.tracker = tracker;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // Returning false lets the WebView load web pages itself.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return false;
        }
        try {
            // With no app for the scheme, startActivity throws ActivityNotFoundException, a
            // RuntimeException, which is recorded as open_fail; true is returned either way so the
            // WebView never loads the link.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (RuntimeException e) {
            tracker.track(tag, "open_fail");
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        tracker.track(tag, "load_start");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        tracker.track(tag, "load_finish");
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only failures of the main document count as load_fail; a failed image or script inside
        // the page is not tracked.
        if (request.isForMainFrame()) {
            tracker.track(tag, "load_fail");
        }
    }
}
