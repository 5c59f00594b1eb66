/*
 * Callback set for the three ad kinds: interstitial and rewarded video events carry the placement
 * name, while splash events carry no name, some of them a view and an int code. BaseAd implements
 * it to report events and forward them to an app listener, and AdManager uses it to report
 * "noMatchedCfg" when a name has no placement.
 */
package com.android.ad.impl;

import android.view.View;

public interface IAdListener {
    void onInterstitialClicked(String adName);
    void onInterstitialClosed(String adName);
    /**
     * msg is the error text, such as "noMatchedCfg" or "AdInterstitialTimeout".
     */
    void onInterstitialLoadFailed(String adName,String msg);
    void onInterstitialLoaded(String adName);
    void onInterstitialShow(String adName);

    void onSplashClicked(View v,int what);
    void onSplashLoadFailed(String msg);
    void onSplashLoaded();
    void onSplashShow(View v,int what);
    void onSplashSkip();
    void onSplashTimeOver();


    void onVideoAdClicked(String adName);
    void onVideoAdClosed(String adName);
    void onVideoAdComplete(String adName);
    void onVideoAdFailed(String adName,String msg);
    void onVideoAdLoaded(String adName);
    void onVideoAdReward(String adName);
    void onVideoAdShow(String adName);
}
