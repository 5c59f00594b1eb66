/*
 * Adds a key check to the inherited store, reading the private DfAnalyticsStore prefs;
 * AdApplication.onCreate must have set the context first.
 */
package com.android.ad.impl;

import android.content.Context;

import com.android.ad.AdApplication;
import com.android.ad.analytics.AnalyticsStore;

/**
 * The ad SDK's prefs, kept in AnalyticsStore's file.
 */
public class PrefsUtil extends AnalyticsStore {

    public static boolean contains(String key) {
        return AdApplication.getContext().getSharedPreferences("DfAnalyticsStore", Context.MODE_PRIVATE)
                .contains(key);
    }
}
