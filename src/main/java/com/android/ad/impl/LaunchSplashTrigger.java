/*
 * Holds one LaunchConfig for the whole process; it is null until setConfig is called, and each
 * call replaces the last.
 */
package com.android.ad.impl;

/**
 * Keeps the st_config in force.
 */
public class LaunchSplashTrigger {
    private static final LaunchSplashTrigger instance = new LaunchSplashTrigger();

    private LaunchConfig config;

    public static LaunchSplashTrigger getInstance() {
        return instance;
    }

    public LaunchConfig getConfig() {
        return config;
    }

    public void setConfig(LaunchConfig config) {
        this.config = config;
    }
}
