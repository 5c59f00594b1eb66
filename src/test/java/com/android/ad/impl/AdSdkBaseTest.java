/*
 * Robolectric tests check what application startup sets up for the ad SDK and which ad places the
 * bundled asset config gives. They also check how ActivityLauncher starts an activity: directly by
 * default, and through an alarm for two device brands.
 */
package com.android.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.ad.AdApplication;
import com.android.ad.SdkAdapterImpl;
import com.selbera.szzl.GameParams;
import com.selbera.szzl.UnityPlayerActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AdSdkBaseTest {

    @Test
    public void appStartSetsUpTheAdSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // Startup must have stored the application as the SDK context, created the request queue,
        // used the game's default params as the global config and installed the SDK adapter as the
        // loader's provider.
        assertSame(app, AdApplication.getContext());
        assertNotNull(AdHttpClient.requestQueue);
        assertSame(GameParams.getDefaultParams(), AdManager.getGlobalConfig());
        assertSame(SdkAdapterImpl.get(), AdLoader.adProvider);
        assertTrue(SplashGate.getInstance().getConfig().open);
        assertEquals("splash", LaunchSplashTrigger.getInstance().getConfig().adName);
    }

    @Test
    public void assetConfigGivesThePlaces() {
        Map<String, AdPlace> places = AdConfigManager.loadAssetConfig(RuntimeEnvironment.getApplication());
        // The assertion also fixes the order in which the map returns its keys.
        assertEquals("[interstitial, reward, splash]", places.keySet().toString());
        AdConfig unit = places.get("reward").getAdUnits().get(0);
        assertEquals(AdType.TYPE_REWARD, unit.type);
        assertEquals("df", unit.sdk);
        assertEquals("5100001", unit.key);
        // 60 is the bundled splash interval; RemoteJobsTest sees 30 after a refresh.
        assertEquals(60, SplashGate.getInstance().getConfig().interval);
    }

    @Test
    public void launcherStartsAtOnceOrThroughTheAlarmOnOppoAndVivo() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityLauncher.launchActivity(app, UnityPlayerActivity.class, "splash");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("splash", started.getStringExtra("type"));
        // The launcher starts from an application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        for (String brand : new String[] {"OPPO", "vivo"}) {
            ShadowBuild.setBrand(brand);
            long now = System.currentTimeMillis();
            String type = brand.equals("OPPO") ? "gt" : "st"; // the second alarm carries its own type
            ActivityLauncher.launchActivity(app, UnityPlayerActivity.class, type);
            // For these brands nothing starts directly; instead an alarm at least 1 s ahead
            // carries an intent with the same type and target activity.
            assertNull(shadowOf(app).getNextStartedActivity());
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertTrue(alarm.getTriggerAtMs() >= now + 1000);
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(type, intent.getStringExtra("type"));
            assertEquals(UnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
        }
    }
}
