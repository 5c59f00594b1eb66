/*
 * Loads and shows ads by placement name. Each load or show call is posted to a Handler on the
 * constructing thread's looper, then resolved to a cached AdLoader built from the AdPlace config
 * of that name. The constructor stores the global config that other classes such as EventTracker
 * read through getGlobalConfig, and looks up an SDK adapter by reflection; init then loads
 * placements from the asset config and starts AdEventReporter. When AdConfigManager reports a new
 * config, placements are replaced and all cached loaders dropped.
 */
package com.android.ad.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

import com.android.ad.SdkAdapter;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdManager {
    /**
     * ad place configs, keyed by ad name
     */
    protected Map<String, AdPlace> adSettings = new LinkedHashMap<>();

    private Map<String, AdLoader> adUnits = new LinkedHashMap<>();

    /**
     * Handler() binds to the looper of the thread that constructs AdManager, so that thread must
     * have one, and every posted load or show runs there.
     */
    private Handler mHandler = new Handler();

    protected Context mContext;

    private static Map<String, Object> globalConfig;

    /**
     * Time in ms of the last interstitial show that passed the interval check; it starts at 0, so
     * the first show passes.
     */
    private long lastInterstitialTime;

    /**
     * globalConfig must hold a Boolean "debuggable" or the cast throws. If the adapter class or
     * its static get method can't be found or called, the error is only logged and
     * AdLoader.adProvider is not set here.
     */
    public AdManager(Context context, Map<String, Object> globalConfig) {
        this.mContext = context;
        AdManager.globalConfig = globalConfig;
        Logger.setEnable((Boolean) globalConfig.get("debuggable"));
        try {
            Class<?> clazz = Class.forName("com.android.ad.SdkAdapterImpl");
            Method m = clazz.getMethod("get");
            AdLoader.adProvider = (SdkAdapter) m.invoke(null);
        } catch (Exception e) {
            Logger.logError("no ad impl!");
        }
    }

    /**
     * Returns null and logs when no placement has this name. A new config replaces adSettings and
     * clears adUnits, so loaders are rebuilt from the new settings on demand.
     */
    private AdLoader getAdUnit(String adName) {
        if (AdConfigManager.isNewConfig()) {
            adSettings = AdConfigManager.getAdPlaces();
            adUnits.clear();
        }
        AdLoader unit = adUnits.get(adName);
        if (unit == null) {
            if (this.adSettings.containsKey(adName)) {
                unit = new AdLoader(this.adSettings.get(adName));
                adUnits.put(adName, unit);
            } else {
                Logger.logError("not match ad config " + adName);
            }
        }
        return unit;
    }

    public static Map<String, Object> getGlobalConfig() {
        return globalConfig;
    }

    public void init() {
        adSettings = AdConfigManager.loadAssetConfig(this.mContext);
        AdEventReporter.init(this.mContext);
    }

    /**
     * Runs on the calling thread, unlike the load and show methods, which are posted to mHandler.
     */
    public boolean isLoaded(String name) {
        AdLoader unit = getAdUnit(name);
        if (unit != null) {
            return unit.isLoaded();
        }
        return false;
    }

    /**
     * When the name has no placement the listener gets onInterstitialLoadFailed with
     * "noMatchedCfg"; otherwise load results come from the AdLoader.
     */
    public void loadInterstitial(final Activity activity, final String adName, final IAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdLoader unit = getAdUnit(adName);
                if (unit != null) {
                    unit.loadInterstitial(activity, listener);
                } else {
                    if (listener != null) {
                        listener.onInterstitialLoadFailed(adName, "noMatchedCfg");
                    }
                }
            }
        });
    }

    public void loadRewardedVideo(final Activity activity, final String adName, final IAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdLoader unit = getAdUnit(adName);
                if (unit != null) {
                    unit.loadRewardedVideo(activity, listener);
                } else {
                    if (listener != null) {
                        listener.onVideoAdFailed(adName, "noMatchedCfg");
                    }
                }
            }
        });
    }

    public void loadSplash(final Activity activity, final String adName, final IAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdLoader unit = getAdUnit(adName);
                if (unit != null) {
                    unit.loadSplash(activity, listener);
                } else {
                    if (listener != null) {
                        listener.onSplashLoadFailed("noMatchedCfg");
                    }
                }
            }
        });
    }

    /**
     * Frequency cap: "ii" under "ad_place" in the config JSON gives the minimum seconds between
     * interstitial shows. With ii = 30, a show at time t blocks calls until t + 30000 ms; with no
     * "ii" the interval is 0 and every call passes. The timestamp is updated even when no
     * placement matches the name.
     */
    public void showInterstitial(final String name) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                JSONObject jo = AdConfigManager.getConfigJson().optJSONObject("ad_place");
                int interval = jo != null ? jo.optInt("ii", 0) : 0;
                if (now - lastInterstitialTime >= interval * 1000) {
                    lastInterstitialTime = now;
                    AdLoader unit = getAdUnit(name);
                    if (unit != null) {
                        unit.showInterstitial();
                    }
                } else {
                    Logger.logError("interstitial ad freq limit..." + name);
                }
            }
        });
    }

    /**
     * When the name has no placement nothing happens and the listener gets no callback.
     */
    public void showRewardedVideo(final String name, final IAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdLoader unit = getAdUnit(name);
                if (unit != null) {
                    unit.showRewardedVideo(listener);
                }
            }
        });
    }

    public void showSplash(final String name, final FrameLayout adContainer) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdLoader unit = getAdUnit(name);
                if (unit != null) {
                    unit.showSplash(adContainer);
                }
            }
        });
    }
}
