/*
 * Binds one context and one ad once, so each track call names only a tag and a label and goes
 * straight to EventReporter.reportEvent with no extra data.
 */
package com.df.sdk.openadsdk.event;

import android.content.Context;

import com.df.sdk.openadsdk.core.model.AdInfo;

/**
 * The events of one ad's page, sent through EventReporter.
 */
public class EventTracker {
    private final Context context;

    private final AdInfo adInfo;

    public EventTracker(Context context, AdInfo adInfo) {
        this.context = context;
        this.adInfo = adInfo;
    }

    public void track(String tag, String label) {
        EventReporter.reportEvent(context, adInfo, tag, label);
    }
}
