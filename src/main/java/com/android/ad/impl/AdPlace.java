package com.android.ad.impl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位
 */
public class AdPlace {

    /**
     * 广告位名称
     */
    private String name;

    /**
     * 广告类型
     */
    private String type;

    /**
     * 广告配置项
     */
    private List<AdConfig> adUnits;

    public AdPlace(JSONObject config, JSONObject key) {
        parseConfig(config, key);
    }

    private void parseConfig(JSONObject config, JSONObject key) {
        name = config.optString("name");
        type = config.optString("type");
        adUnits = new ArrayList<>();
        JSONArray pidArray = config.optJSONArray("pids");
        if (pidArray != null && pidArray.length() > 0) {
            for (int i = 0; i < pidArray.length(); i++) {
                JSONObject pidConfig = pidArray.optJSONObject(i);
                if (pidConfig != null) {
                    adUnits.add(new AdConfig(name, type, pidConfig, key));
                }
            }
        }
    }

    public List<AdConfig> getAdUnits() {
        return adUnits;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
