/*
 * Each load variant goes through load(). It saves the caller's listener and picks a unit with
 * pickUnit. It then reuses the BaseAd kept for that unit, or asks adProvider for one, makes it
 * current and starts its load with the forwarder. The show calls act on current only once it
 * reports loaded, so a load must come first.
 */
package com.android.ad.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.android.ad.AdListener;
import com.android.ad.SdkAdapter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Loads and shows the ads of one place. Each load picks one of the place's units, weighted by its
 * rate, and asks adProvider for the BaseAd of that unit's sdk. The ad's callbacks go to the
 * listener of the latest load or show.
 */
public class AdLoader {
    /**
     * Shared by every loader; while it is null no ad can be made, and each load ends in the
     * noAdSdk failure.
     */
    public static SdkAdapter adProvider;

    private static final Random random = new Random();

    private final AdPlace place;

    /**
     * A null from the provider is stored too, but get returns null for it, so the next load of
     * that unit asks the provider again.
     */
    private final Map<AdConfig, BaseAd> ads = new HashMap<>();

    private BaseAd current;

    private IAdListener listener;

    /**
     * Reads listener on every callback, so an ad reports to whoever loaded or showed last; with no
     * listener the call is dropped.
     */
    private final AdListener forwarder = (AdListener) Proxy.newProxyInstance(
            AdListener.class.getClassLoader(), new Class<?>[] {AdListener.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    return listener == null ? null : method.invoke(listener, args);
                }
            });

    public AdLoader(AdPlace place) {
        this.place = place;
    }

    public boolean isLoaded() {
        return current != null && current.isLoaded();
    }

    public void loadInterstitial(Activity activity, IAdListener listener) {
        load(activity, listener);
    }

    public void loadRewardedVideo(Activity activity, IAdListener listener) {
        load(activity, listener);
    }

    public void loadSplash(Activity activity, IAdListener listener) {
        load(activity, listener);
    }

    public void showInterstitial() {
        show(null);
    }

    public void showRewardedVideo(IAdListener listener) {
        // Replacing the listener sends the show's callbacks to this caller; interstitial and
        // splash shows keep the load's listener.
        this.listener = listener;
        show(null);
    }

    public void showSplash(FrameLayout adContainer) {
        show(adContainer);
    }

    private void show(FrameLayout adContainer) {
        if (isLoaded()) {
            current.show(adContainer);
        } else {
            Logger.logError("ad not loaded " + place.getName());
        }
    }

    private void load(Activity activity, IAdListener listener) {
        this.listener = listener;
        AdConfig config = pickUnit();
        BaseAd ad = null;
        if (config != null) {
            ad = ads.get(config);
            if (ad == null && adProvider != null) {
                ad = adProvider.createAd(config);
                ads.put(config, ad);
            }
        }
        if (ad == null) {
            Logger.logError("no ad sdk for " + place.getName());
            // This failure goes to the listener directly, not through the forwarder, and a place
            // of any other type gets no callback.
            if (listener == null) {
                return;
            }
            if ("interstitial".equals(place.getType())) {
                listener.onInterstitialLoadFailed(place.getName(), "noAdSdk");
            } else if ("reward".equals(place.getType())) {
                listener.onVideoAdFailed(place.getName(), "noAdSdk");
            } else if ("splash".equals(place.getType())) {
                listener.onSplashLoadFailed("noAdSdk");
            }
            return;
        }
        // A failed pick leaves current at the previous ad, so isLoaded can still be true after a
        // failed load.
        current = ad;
        ad.loadAd(activity, forwarder);
    }

    /**
     * A unit's chance is its rate over the sum of the rates; units without a positive rate are
     * never picked, and a place with none gives null.
     */
    AdConfig pickUnit() {
        // Example: rates 1 and 3 give a total of 4; a point of 2.5 passes the first unit (1.5
        // left) and stops at the second, which wins three times in four.
        double total = 0;
        for (AdConfig unit : place.getAdUnits()) {
            if (unit.rate > 0) {
                total += unit.rate;
            }
        }
        double point = random.nextDouble() * total;
        AdConfig picked = null;
        for (AdConfig unit : place.getAdUnits()) {
            if (unit.rate > 0) {
                picked = unit;
                point -= unit.rate;
                if (point < 0) {
                    break;
                }
            }
        }
        return picked;
    }
}
