package com.android.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.selbera.szzl.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Ads by name, from the app's start: `mvn test -Dtest=AdsExample`. With the ad backend stand-in,
 * the app starts up to the game screen, then loads and shows a rewarded video and an interstitial
 * through its AdManager, printing each callback and saving a PNG of each ad screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsExample {

    @Test
    public void adsByName() throws Exception {
        DfAdsTest.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        Activity start = AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        start.onRequestPermissionsResult(1024, asked, new int[asked.length]); // all PERMISSION_GRANTED
        // The refresh's new places replace the loaders, so the ads wait for it.
        for (long end = System.currentTimeMillis() + 10000; AdSdk.get().getConfig().length() == 0
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        DfAdsTest.game = AppStart.launch(shadowOf(start).getNextStartedActivity());

        Activity screen = DfAdsTest.show("reward", "reward");
        DfAdsTest.waitFor("onVideoAdReward");
        AppStart.save(screen, "RewardVideoAd");
        DfAdsTest.view(screen, "df_close").performClick();
        DfAdsTest.waitFor("onVideoAdClosed");

        screen = DfAdsTest.show("interstitial", "interstitial");
        Thread.sleep(500); // the icon comes over HTTP
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.save(screen, "InterstitialAd");
        DfAdsTest.view(screen, "df_skip").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.save(screen, "InterstitialAdEndCard");
        DfAdsTest.view(screen, "df_close").performClick();
        DfAdsTest.waitFor("onInterstitialClosed");
        DfAdsTest.backend.stop();
    }
}
