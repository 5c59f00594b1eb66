package com.android.ad;

import com.android.ad.impl.AdConfig;
import com.android.ad.impl.BaseAd;

/**
 * Turns an ad unit's config into the BaseAd of its sdk.
 */
public interface SdkAdapter {
    /**
     * Returns null for an sdk that the adapter doesn't know.
     */
    BaseAd createAd(AdConfig config);
}
