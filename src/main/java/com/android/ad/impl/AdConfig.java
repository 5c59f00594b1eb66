/*
 * Holds the settings of one ad placement read from a JSON item: name, numeric type, SDK name,
 * placement id, SDK key, weight and subtype.
 */
package com.android.ad.impl;

import org.json.JSONObject;

public class AdConfig {
    public AdConfig(String name, String typeName, JSONObject item, JSONObject keys) {
        this.name = name;
        this.adTypeName = typeName;
        int type = AdType.TYPE_UNKNOWN;
        // "interstitial", "reward" and "splash" map to 1, 2 and 3; any other text leaves
        // TYPE_UNKNOWN (99). typeName must not be null.
        if (typeName.equals("interstitial")) {
            type = AdType.TYPE_INTERSTITIAL;
        } else if (typeName.equals("reward")) {
            type = AdType.TYPE_REWARD;
        } else if (typeName.equals("splash")) {
            type = AdType.TYPE_SPLASH;
        }
        this.type = type;
        this.sdk = item.optString("sdk");
        this.pid = item.optString("pid");
        // optDouble gives NaN when "rate" is missing.
        this.rate = item.optDouble("rate");
        this.subType = item.optString("type", "");
        // The key comes from the shared keys object under this SDK's name unless the item has its
        // own "key", which wins because it is applied second; with neither, key stays null.
        if (keys != null && keys.has(this.sdk)) {
            this.key = keys.optString(this.sdk);
        }
        if (item.has("key")) {
            this.key = item.optString("key");
        }
    }

    public String name;

    public int type;  // 广告类型 1 插屏，2 视频，3 开屏，99 未知

    public String sdk; // sdk 名称

    public String pid; // 广告位id

    public String key; // sdk key

    public double rate; // 权重

    public String adTypeName; // 原始类型字符串 interstitial,reward,splash

    public String subType; // 子类型

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[ name: ").append(this.name).append(", pid: ").append(this.pid).append(", sdk: ").append(this.sdk).append("]");
        return sb.toString();
    }
}
