/*
 * BaseAd drives this class through init, getStatus and the three start methods, and hears back
 * through its callbacks. All three load kinds make the same request; the unit's type picks the
 * callback. The loaded AdInfo is cleared when a load starts and when the ad is shown. A splash's
 * countdown and clicks run on BaseAd's mHandler.
 */
package com.android.ad.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ad.AdApplication;
import com.df.sdk.openadsdk.TTAdSdk;
import com.df.sdk.openadsdk.VideoAdListener;
import com.df.sdk.openadsdk.activity.TTLandingPageActivity;
import com.df.sdk.openadsdk.core.model.AdInfo;
import com.df.sdk.openadsdk.image.ImageLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * An ad unit of the df SDK: loads an ad for its pid from the df ad service and shows it, an
 * interstitial on the df full-screen video screen, a rewarded video on the df reward screen, a
 * splash as the ad's image in the app's container with a 5-second skip counter.
 */
public class DfAd extends BaseAd {
    /**
     * The loaded ad; null before an answer, after a failure and once the ad has been shown.
     */
    private AdInfo adInfo;

    public DfAd(AdConfig cfg) {
        super(cfg);
    }

    @Override
    protected void init() {
        // TTAdSdk.init only stores the key, and that key is static in TTAdSdk, so the last df unit
        // to init sets it for all of them.
        TTAdSdk.init(AdApplication.getContext(), config.key);
    }

    /**
     * 3 once the SDK has its key; without a key it never will (4).
     */
    @Override
    protected int getStatus() {
        // Because the key is shared, a unit with an empty key of its own still gets 3 once another
        // unit has set one.
        if (TTAdSdk.isInitSuccess()) {
            return 3;
        }
        return TextUtils.isEmpty(config.key) ? 4 : 0;
    }

    @Override
    protected void startInterstitialLoad() {
        load();
    }

    @Override
    protected void startRewardedLoad() {
        load();
    }

    @Override
    protected void startSplashLoad() {
        load();
    }

    private void load() {
        // Clearing first keeps isLoaded false while the request is out, and drops an earlier ad
        // that was never shown.
        adInfo = null;
        TTAdSdk.loadAd(config.pid, new TTAdSdk.LoadListener() {
            @Override
            public void onAdLoaded(AdInfo ad) {
                // An answer after the timeout has been told is dropped.
                if (loadState != 1) {
                    return;
                }
                adInfo = ad;
                // Any type other than interstitial or reward is treated as a splash.
                if (config.type == AdType.TYPE_INTERSTITIAL) {
                    onInterstitialLoaded(config.name);
                } else if (config.type == AdType.TYPE_REWARD) {
                    onVideoAdLoaded(config.name);
                } else {
                    onSplashLoaded();
                }
            }

            @Override
            public void onError(String message) {
                if (loadState != 1) {
                    return;
                }
                if (config.type == AdType.TYPE_INTERSTITIAL) {
                    onInterstitialLoadFailed(config.name, message);
                } else if (config.type == AdType.TYPE_REWARD) {
                    onVideoAdFailed(config.name, message);
                } else {
                    onSplashLoadFailed(message);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // isCached comes from BaseAd; both checks must pass before a show goes ahead.
        return adInfo != null && isCached();
    }

    /**
     * An ad shows once.
     */
    @Override
    public void show(FrameLayout adContainer) {
        AdInfo ad = adInfo;
        // The ad is taken and cleared before showing, so a second show without a new load passes
        // null.
        adInfo = null;
        if (config.type == AdType.TYPE_SPLASH) {
            showSplash(adContainer, ad);
            return;
        }
        // When the activity is gone, the app context is used, and TTAdSdk.startActivity then
        // starts the screen in a new task.
        Activity activity = activityRef == null ? null : activityRef.get();
        TTAdSdk.showVideoAd(activity != null ? activity : AdApplication.getContext(), ad,
                config.type == AdType.TYPE_REWARD, screenListener());
    }

    private void showSplash(FrameLayout container, final AdInfo ad) {
        Context context = container.getContext();
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (ad.getImage() != null) {
            ImageLoader.from(context).load(ad.getImage().getUrl(), image);
        }
        final TextView skip = new TextView(context);
        // Semi-transparent black behind white text keeps the counter readable over the image.
        skip.setBackgroundColor(0x99000000);
        skip.setTextColor(Color.WHITE);
        skip.setPadding(24, 12, 24, 12);
        container.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Trace: the first run shows 5 and posts itself a second later; runs show 4, 3, 2 and 1,
        // and the sixth run, about five seconds in, finds 0 and ends the splash.
        final Runnable countdown = new Runnable() {
            int left = 5;

            @Override
            public void run() {
                if (left == 0) {
                    onSplashTimeOver();
                    return;
                }
                skip.setText("跳过 " + left--);
                mHandler.postDelayed(this, 1000);
            }
        };
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the pending tick keeps onSplashTimeOver from also firing after a skip.
                mHandler.removeCallbacks(countdown);
                onSplashSkip();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is always reported; only interaction type 3 also opens the landing
                // page with the ad's id.
                onSplashClicked(view, ad.getInteractionType());
                if (ad.getInteractionType() == 3) {
                    TTLandingPageActivity.start(view.getContext(), ad.getId());
                }
            }
        });
        // The first tick runs at once, so the label reads 5 before the show is reported.
        countdown.run();
        onSplashShow(image, ad.getInteractionType());
    }

    /**
     * What the df screen tells, as this ad's callbacks; every event is logged, the download's
     * states too, which have no callback here.
     */
    private VideoAdListener screenListener() {
        // Every method of the interface returns void, so returning null suits each call.
        // onSkippedVideo and the download states fall through every branch and are only logged.
        return (VideoAdListener) Proxy.newProxyInstance(VideoAdListener.class.getClassLoader(),
                new Class<?>[] {VideoAdListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String event = method.getName();
                        Log.i("DfAd", config.name + " " + event + (args == null ? "" : " " + Arrays.toString(args)));
                        boolean reward = config.type == AdType.TYPE_REWARD;
                        if ("onAdShow".equals(event)) {
                            if (reward) {
                                onVideoAdShow(config.name);
                            } else {
                                onInterstitialShow(config.name);
                            }
                        } else if ("onAdVideoBarClick".equals(event)) {
                            if (reward) {
                                onVideoAdClicked(config.name);
                            } else {
                                onInterstitialClicked(config.name);
                            }
                        } else if ("onAdClose".equals(event)) {
                            if (reward) {
                                onVideoAdClosed(config.name);
                            } else {
                                onInterstitialClosed(config.name);
                            }
                        } else if ("onVideoComplete".equals(event) && reward) {
                            onVideoAdComplete(config.name);
                        } else if ("onRewardVerify".equals(event) && (Boolean) args[0]) {
                            onVideoAdReward(config.name);
                        }
                        return null;
                    }
                });
    }
}
