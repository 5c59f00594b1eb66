package com.df.sdk.openadsdk.core.widget.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.df.sdk.openadsdk.core.WebBridge;
import com.df.sdk.openadsdk.event.EventTracker;

/**
 * An ad page's chrome client: the page's title goes to the bridge. Its load events are the view
 * client's to track.
 */
public class BaseWebChromeClient extends WebChromeClient {
    private final WebBridge bridge;

    public BaseWebChromeClient(WebBridge bridge, EventTracker tracker) {
        this.bridge = bridge;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        bridge.setTitle(title);
    }
}
