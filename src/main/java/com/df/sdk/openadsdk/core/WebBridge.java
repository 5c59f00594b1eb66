package com.df.sdk.openadsdk.core;

/**
 * What an ad page's web clients hand to the screen that shows the page.
 */
public class WebBridge {
    private final PageListener listener;

    public WebBridge(PageListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        listener.onTitle(title);
    }

    public interface PageListener {
        /**
         * May come on any thread.
         */
        void onTitle(String title);
    }
}
