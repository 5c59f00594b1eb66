/*
 * Application startup: after the ad base class initializes, analytics, the ad SDK, recharge and
 * the Sdk component start in that order, the middle two from one shared parameter map.
 */
package com.selbera.szzl;

import android.deamon.sdk.Sdk;

import com.android.ad.AdApplication;
import com.df.recharge.Recharge;
import com.selbera.base.AnalyticsUtil;

public class GameApplication extends AdApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsUtil.init(this);
        initSdk(GameParams.getDefaultParams());
        Recharge.get().init(this, GameParams.getDefaultParams());
        Sdk.init(this);
    }
}
