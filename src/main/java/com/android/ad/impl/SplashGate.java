/*
 * Holds one GtConfig for the process; it stays null until setConfig, and each call replaces the
 * last.
 */
package com.android.ad.impl;

/**
 * Keeps the gt_config in force.
 */
public class SplashGate {
    private static final SplashGate instance = new SplashGate();

    private GtConfig config;

    public static SplashGate getInstance() {
        return instance;
    }

    public GtConfig getConfig() {
        return config;
    }

    public void setConfig(GtConfig config) {
        this.config = config;
    }
}
