package com.android.ad.impl;

import org.json.JSONObject;

/**
 * gt_config: the splash shown when the game comes back to the front.
 */
public class GtConfig {
    public final boolean open;

    public final String adName;

    public final int interval; // seconds in the background before it shows

    public GtConfig(JSONObject json) {
        open = json.optInt("open", 0) == 1;
        adName = json.optString("ad_name");
        interval = json.optInt("interval", 0);
    }
}
