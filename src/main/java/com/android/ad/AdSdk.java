package com.android.ad;

import com.android.ad.impl.AdConfigManager;

import org.json.JSONObject;

public class AdSdk {
    private static final AdSdk instance = new AdSdk();

    public static AdSdk get() {
        return instance;
    }

    /**
     * The remote config's data, empty until a refresh brings one.
     */
    public JSONObject getConfig() {
        return AdConfigManager.getConfigJson();
    }
}
