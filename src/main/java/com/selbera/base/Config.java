/*
 * Reads game tuning values from the ad SDK's remote config, each with a built-in default that is
 * used when no config has been loaded.
 */
package com.selbera.base;

import com.android.ad.AdSdk;

public class Config {
    public static int getGameMode() {
        if (AdSdk.get().getConfig() != null) {
            // optInt falls back to the same default when the key is missing, so game_mode is 1 in
            // both cases.
            return AdSdk.get().getConfig().optInt("game_mode", 1);
        } else {
            return 1;
        }
    }

    public static int getAdInterval() {
        if (AdSdk.get().getConfig() != null) {
            return AdSdk.get().getConfig().optInt("ad_interval", 30);
        } else {
            return 30;
        }
    }

    public static int getAdFreq() {
        if (AdSdk.get().getConfig() != null) {
            return AdSdk.get().getConfig().optInt("ad_freq", 3);
        } else {
            return 3;
        }
    }

    public static int getInitGold() {
        if (AdSdk.get().getConfig() != null) {
            return AdSdk.get().getConfig().optInt("init_gold", 30);
        } else {
            return 30;
        }
    }
}
