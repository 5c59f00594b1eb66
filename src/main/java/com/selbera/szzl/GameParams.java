/*
 * Holds the fixed launch parameters for this build in one static map, filled by an instance
 * initializer when the class loads.
 */
package com.selbera.szzl;

import java.util.HashMap;
import java.util.Map;

import com.selbera.shared.SharedParams;

public class GameParams {
    protected static Map<String, Object> defaultParams = new HashMap<String, Object>() {
        {
            put("lat", 39.90);
            put("lng", 116.40);
            put("appName", "我数字玩得贼6");
            put("debuggable", false);
            put("isPortrait", true);
            put("lcClassName", "szzl");
            put("flavor", "qihoo");
            put("versionCode", 100);
            put("packageName", "com.selbera.szzl.qihoo");
            put("useLocalCfg", false);
            // Applied last, so any key also present in SharedParams overrides the value set above.
            putAll(SharedParams.sharedParams);
        }
    };

    /**
     * Returns the live map, not a copy, so changes by any caller are seen by all later readers.
     */
    public static Map<String, Object> getDefaultParams() {
        return defaultParams;
    }
}
