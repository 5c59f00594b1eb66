package com.android.ad.impl;

import org.json.JSONObject;

/**
 * st_config: the splash shown when the game starts.
 */
public class LaunchConfig {
    public final boolean open;

    public final String adName;

    public LaunchConfig(JSONObject json) {
        open = json.optInt("open", 0) == 1;
        adName = json.optString("ad_name");
    }
}
