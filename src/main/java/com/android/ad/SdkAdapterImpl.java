package com.android.ad;

import com.android.ad.impl.AdConfig;
import com.android.ad.impl.BaseAd;
import com.android.ad.impl.DfAd;

/**
 * AdManager finds this class by name and takes its adapter from get().
 */
public class SdkAdapterImpl implements SdkAdapter {
    private static final SdkAdapterImpl instance = new SdkAdapterImpl();

    public static SdkAdapterImpl get() {
        return instance;
    }

    @Override
    public BaseAd createAd(AdConfig config) {
        return "df".equals(config.sdk) ? new DfAd(config) : null;
    }
}
