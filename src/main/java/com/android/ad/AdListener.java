package com.android.ad;

import com.android.ad.impl.IAdListener;

/**
 * The listener that an ad keeps: BaseAd takes it in loadAd, preloadAd and showAd.
 */
public interface AdListener extends IAdListener {
}
