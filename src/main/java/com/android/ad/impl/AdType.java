package com.android.ad.impl;

/**
 * Numeric ad type codes stored in AdConfig.type. 99 marks an unrecognized type name.
 */
public class AdType {
    // ad types
    public static int TYPE_UNKNOWN = 99;
    public static int TYPE_INTERSTITIAL = 1; //插屏
    public static int TYPE_REWARD = 2; // 激励视频
    public static int TYPE_SPLASH = 3; // 开屏
}
