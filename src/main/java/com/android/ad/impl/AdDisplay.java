package com.android.ad.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.android.ad.AdListener;

public interface AdDisplay {

    void preloadAd(Activity activity, AdListener listener);

    void loadAd(Activity activity, AdListener listener);

    boolean isLoaded();

    void showAd(Activity activity, AdListener listener);


    /**
     * banner广告
     */
    void showBanner(FrameLayout container);

    /**
     * 销毁广告
     */
    void destroyAd();

    void pauseAd();

    AdConfig getAdInfo();
}
