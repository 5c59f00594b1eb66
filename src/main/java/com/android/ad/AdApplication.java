package com.android.ad;

import android.app.Application;
import android.content.Context;

import com.android.ad.analytics.AnalyticsStore;
import com.android.ad.impl.AdConfigManager;
import com.android.ad.impl.AdHttpClient;
import com.android.ad.impl.AdManager;

import java.util.Map;

/**
 * The ad SDK's application: it keeps the context for the SDK, sets up its prefs and its Volley
 * queue, and creates the app's AdManager in initSdk.
 */
public class AdApplication extends Application {
    private static Context context;

    protected AdManager adManager;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        AnalyticsStore.setContext(this);
        AdHttpClient.init(this);
    }

    public void initSdk(Map<String, Object> params) {
        adManager = new AdManager(this, params);
        adManager.init();
    }

    public void requestConfigRefresh() {
        AdConfigManager.updateConfig(null);
    }
}
