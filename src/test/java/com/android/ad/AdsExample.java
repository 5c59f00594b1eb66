package com.android.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selbera.szzl.AppStart;

import java.lang.reflect.Method;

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
        Method launch = AppStart.class.getDeclaredMethod("launch", Intent.class);
        Method save = AppStart.class.getDeclaredMethod("save", Activity.class, String.class);
        launch.setAccessible(true);
        save.setAccessible(true);
        Application app = RuntimeEnvironment.getApplication();
        Activity start = (Activity) launch.invoke(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        start.onRequestPermissionsResult(1024, asked, new int[asked.length]); // all PERMISSION_GRANTED
        shadowOf(Looper.getMainLooper()).idle();
        DfAdsTest.game = (Activity) launch.invoke(null, shadowOf(start).getNextStartedActivity());

        Activity screen = DfAdsTest.show("reward", "reward");
        DfAdsTest.waitFor("onVideoAdReward");
        save.invoke(null, screen, "RewardVideoAd");
        DfAdsTest.view(screen, "df_close").performClick();
        DfAdsTest.waitFor("onVideoAdClosed");

        screen = DfAdsTest.show("interstitial", "interstitial");
        Thread.sleep(500); // the icon comes over HTTP
        shadowOf(Looper.getMainLooper()).idle();
        save.invoke(null, screen, "InterstitialAd");
        DfAdsTest.view(screen, "df_skip").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save.invoke(null, screen, "InterstitialAdEndCard");
        DfAdsTest.view(screen, "df_close").performClick();
        DfAdsTest.waitFor("onInterstitialClosed");
        DfAdsTest.backend.stop();
    }
}
