/*
 * Drives one ad placement's load cycle on the main thread through two Handler messages. Message 10
 * checks the subclass's SDK status once per second, calling init until the status is 3, then
 * reports the load and starts the load for the configured type; message 11 is a 30-second timeout
 * that turns a still-running load into the matching failure callback. Callbacks arriving through
 * the IAdListener methods clear the timeout, set a 30-minute cache expiry on success, report to
 * AdEventReporter and pass the call to the listener set by loadAd, preloadAd or showAd.
 */
package com.android.ad.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.android.ad.AdListener;

import java.lang.ref.WeakReference;

/**
 * ad base class,
 * implement loadAd/showAd workflow,
 * reports ad events and forwards callbacks to the listener
 */
public abstract class BaseAd implements IAdListener, AdDisplay {

    protected Handler mHandler;

    protected AdConfig config;
    protected WeakReference<Activity> activityRef;
    /**
     * loadState 1 means a load was started and its timeout is pending; every success or failure
     * callback sets it back to 2, so a timeout that fires later is ignored.
     */
    protected int loadState = 2; // 1 while loading, 2 otherwise
    private IAdListener adEventListener;
    /**
     * Elapsed-realtime deadline set on each successful load; it is 0 until then, so isCached is
     * false before any load.
     */
    private long expireTime;

    public BaseAd(AdConfig cfg) {
        this.mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 10:// init load msg
                        // status 3: sdk ready to load
                        if (getStatus() == 3) {
                            loadState = 2;
                            AdEventReporter.onAdLoad(getAdInfo());

                            // The timeout is queued 30 s ahead before the SDK load starts, so even
                            // a callback delivered during the start call can cancel it through
                            // resetLoadState. A type other than the three known ones starts no
                            // load.
                            loadState = 1;

                            // begin waiting
                            mHandler.sendEmptyMessageDelayed(11, 1000 * 30);
                            if (getAdInfo().type == AdType.TYPE_INTERSTITIAL) {
                                startInterstitialLoad();
                            } else if (getAdInfo().type == AdType.TYPE_REWARD) {
                                startRewardedLoad();
                            } else if (getAdInfo().type == AdType.TYPE_SPLASH) {
                                startSplashLoad();
                            }
                        } else {
                            // Until the status is 3, init is called on every 1-second retry;
                            // status 4 ends the retry chain, so no load is started for this
                            // request.
                            if (getStatus() != 3) {
                                init();
                            }
                            // status 4: stop retrying
                            if (getStatus() != 4) {
                                mHandler.sendEmptyMessageDelayed(10, 1000);
                            }
                        }
                        break;
                    case 11://waiting time out
                        // A timeout that arrives while no load is running is only logged.
                        if (loadState != 1) {
                            Logger.logError("wrong ad load state!!!");
                            return true;
                        }
                        // The timeout goes through this object's own failure callback, so it
                        // resets loadState, is reported and reaches the listener like an SDK
                        // failure; e.g. an interstitial with no answer within 30000 ms fails with
                        // "AdInterstitialTimeout".
                        if (getAdInfo().type == AdType.TYPE_INTERSTITIAL) {
                            // interstitial ad
                            onInterstitialLoadFailed(getAdInfo().name, "AdInterstitialTimeout");
                        } else if (getAdInfo().type == AdType.TYPE_REWARD) {
                            // rewarded Video Ad
                            onVideoAdFailed(getAdInfo().name, "AdRewardVideoTimeout");
                        } else if (getAdInfo().type == AdType.TYPE_SPLASH) {
                            // splash Ad
                            onSplashLoadFailed("AdSplashTimeout");
                        }
                        break;
                    // Other message codes return false so the Handler's own handleMessage may
                    // process them.
                    default:
                        return false;
                }
                return true;
            }
        });
        this.config = cfg;
    }

    protected abstract void init();

    protected abstract int getStatus();


    /**
     * Removes the pending timeout so it cannot fire after the load has already ended.
     */
    private void resetLoadState() {
        loadState = 2;
        if (mHandler.hasMessages(11)) {
            mHandler.removeMessages(11);
        }
    }

    @Override
    public AdConfig getAdInfo() {
        return config;
    }

    /**
     * loadAd, preloadAd and showAd all keep a weak reference to the activity, replace the listener
     * and post message 10, so each one starts a load; calling one while a load runs posts another
     * 10, which starts a second load and timeout once the status is 3.
     */
    @Override
    public void loadAd(Activity activity, AdListener listener) {
        activityRef = new WeakReference<>(activity);
        this.adEventListener = listener;
        mHandler.sendEmptyMessage(10);
    }

    @Override
    public void preloadAd(Activity activity, AdListener listener) {
        activityRef = new WeakReference<>(activity);
        this.adEventListener = listener;
        mHandler.sendEmptyMessage(10);
    }

    @Override
    public void showAd(Activity activity, AdListener listener) {
        activityRef = new WeakReference<>(activity);
        this.adEventListener = listener;
        mHandler.sendEmptyMessage(10);
    }

    /**
     * Only reports the show event; no view is added to adContainer here.
     */
    @Override
    public void showBanner(FrameLayout adContainer) {
        AdEventReporter.onAdShow(getAdInfo());
    }

    protected abstract void startInterstitialLoad();

    protected abstract void startRewardedLoad();

    protected abstract void startSplashLoad();

    /**
     * Shows the loaded ad: an interstitial or rewarded video on its own screen, a splash in
     * adContainer.
     */
    public abstract void show(FrameLayout adContainer);

    /**
     * Deadline 30 minutes (1800000 ms) from now on the elapsed-realtime clock, which keeps
     * counting during deep sleep and ignores wall-clock changes.
     */
    protected long computeExpireTime() {
        return 30 * 60 * 1000 + SystemClock.elapsedRealtime();
    }

    /**
     * E.g. a load finished at elapsed 100000 ms counts as cached until 1900000 ms.
     */
    protected boolean isCached() {
        return expireTime > SystemClock.elapsedRealtime();
    }

    @Override
    public void pauseAd() {
    }

    @Override
    public void destroyAd() {
        // Removes both the pending retry and the timeout, so this handler produces no further
        // callbacks; loadState is left as it is.
        mHandler.removeCallbacksAndMessages(null);
    }

    ////////////////////////////////////////////////////////////////
    /////////// iad data listener///////////////////////////////////

    @Override
    public void onInterstitialClicked(String adName) {
        // Clicks are reported before forwarding; the listener may be null, so each forward checks
        // for it.
        AdEventReporter.onAdClick(getAdInfo());
        if (adEventListener != null) {
            adEventListener.onInterstitialClicked(adName);
        }
    }

    @Override
    public void onInterstitialClosed(String adName) {
        // Closes are forwarded without a report to AdEventReporter.
        if (adEventListener != null) {
            adEventListener.onInterstitialClosed(adName);
        }
    }

    @Override
    public void onInterstitialLoadFailed(String adName, String err) {
        // Each failure ends the load: the timeout is cleared, loadState returns to 2 and the error
        // text is reported. expireTime is unchanged, so an earlier successful load still counts as
        // cached.
        resetLoadState();
        AdEventReporter.onAdLoadFail(getAdInfo(), err);
        if (adEventListener != null) {
            adEventListener.onInterstitialLoadFailed(adName, err);
        }

    }

    @Override
    public void onInterstitialLoaded(String adName) {
        // Success sets the 30-minute expiry first, then ends the load the same way failures do.
        expireTime = computeExpireTime();
        resetLoadState();
        AdEventReporter.onAdOnLoad(getAdInfo());
        if (adEventListener != null) {
            adEventListener.onInterstitialLoaded(adName);
        }
    }

    @Override
    public void onInterstitialShow(String adName) {
        AdEventReporter.onAdOnShow(getAdInfo());
        if (adEventListener != null) {
            adEventListener.onInterstitialShow(adName);
        }
    }

    @Override
    public void onSplashClicked(View v, int what) {
        AdEventReporter.onAdClick(getAdInfo());
        if (adEventListener != null) {
            adEventListener.onSplashClicked(v, what);
        }
    }

    @Override
    public void onSplashLoadFailed(String err) {
        resetLoadState();
        AdEventReporter.onAdLoadFail(getAdInfo(), err);
        if (adEventListener != null) {
            adEventListener.onSplashLoadFailed(err);
        }
    }

    @Override
    public void onSplashLoaded() {
        expireTime = computeExpireTime();
        resetLoadState();
        AdEventReporter.onAdOnLoad(getAdInfo());
        if (adEventListener != null) {
            adEventListener.onSplashLoaded();
        }
    }

    @Override
    public void onSplashShow(View v, int what) {
        AdEventReporter.onAdOnShow(getAdInfo());
        if (adEventListener != null) {
            adEventListener.onSplashShow(v, what);
        }
    }

    @Override
    public void onSplashSkip() {
        // Skips and time-overs are only forwarded, with no report.
        if (adEventListener != null) {
            adEventListener.onSplashSkip();
        }
    }

    @Override
    public void onSplashTimeOver() {
        if (adEventListener != null) {
            adEventListener.onSplashTimeOver();
        }
    }

    @Override
    public void onVideoAdClicked(String adName) {
        AdEventReporter.onAdClick(getAdInfo());
        if (adEventListener != null) {
            adEventListener.onVideoAdClicked(adName);
        }
    }

    @Override
    public void onVideoAdClosed(String adName) {
        if (adEventListener != null) {
            adEventListener.onVideoAdClosed(adName);
        }
    }

    @Override
    public void onVideoAdComplete(String adName) {
        if (adEventListener != null) {
            adEventListener.onVideoAdComplete(adName);
        }
    }

    @Override
    public void onVideoAdFailed(String adName, String err) {
        resetLoadState();
        AdEventReporter.onAdLoadFail(getAdInfo(), err);
        if (adEventListener != null) {
            adEventListener.onVideoAdFailed(adName, err);
        }
    }

    @Override
    public void onVideoAdLoaded(String adName) {
        expireTime = computeExpireTime();
        resetLoadState();
        AdEventReporter.onAdOnLoad(getAdInfo());
        if (adEventListener != null) {
            adEventListener.onVideoAdLoaded(adName);
        }
    }

    @Override
    public void onVideoAdReward(String adName) {
        // Rewards, like completions, are forwarded only.
        if (adEventListener != null) {
            adEventListener.onVideoAdReward(adName);
        }
    }

    @Override
    public void onVideoAdShow(String adName) {
        AdEventReporter.onAdOnShow(getAdInfo());
        if (adEventListener != null) {
            adEventListener.onVideoAdShow(adName);
        }
    }
}
