/*
 * Robolectric tests cover the remote config refresh and the event upload queue against a local
 * AdBackend whose URLs replace the config and event endpoints for each test. Because
 * AdConfigManager keeps its state in static fields, setUp resets them by reflection; tearDown lets
 * a pending upload finish before the backend stops and then restores the flavor. refresh turns the
 * callback-based updateConfig into a blocking call by idling the main looper until the callback
 * arrives. The tests then compare what the backend received in configRequests and events with what
 * ended up in the config, the game Config getters or the stored event list.
 */
package com.android.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import adbackend.AdBackend;

import com.android.ad.analytics.AnalyticsStore;
import com.android.ad.analytics.EventTracker;
import com.android.ad.impl.AdConfig;
import com.android.ad.impl.AdConfigManager;
import com.android.ad.impl.AdEventReporter;
import com.android.ad.impl.AdManager;
import com.android.ad.impl.DeviceInfo;
import com.android.ad.impl.LaunchSplashTrigger;
import com.android.ad.impl.PrefsUtil;
import com.android.ad.impl.SplashGate;
import com.selbera.base.Config;
import com.selbera.szzl.StartActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteJobsTest {
    private AdApplication app;
    private AdBackend backend;

    @Before
    public void setUp() throws Exception {
        app = (AdApplication) RuntimeEnvironment.getApplication();
        // A fresh backend per test keeps configRequests and events limited to this test's traffic.
        backend = new AdBackend().start(0);
        AdConfigManager.setConfigUrl(backend.url() + "/aids_v1");
        EventTracker.setBaseUrl(backend.url() + "/event_v1");
        // AdConfigManager's state is static: it outlives the previous test.
        set("lastUpdateTime", 0L);
        set("interval", 5 * 60 * 1000L);
        set("updateTime", "");
        set("configJson", new JSONObject());
        set("commonParams", null);
        set("hasNewConfig", false);
        // The agent's recorded calls are shared and static, so they are cleared so that
        // adEventsReachUmeng sees only its own events.
        MobclickAgent.calls.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Waiting for the upload first keeps a pending upload from hitting a stopped server.
        waitUpload();
        backend.stop();
        // geoFromCacheButNoneOnAliyunsFirstRun changes the flavor in the shared global config, and
        // this puts the default back.
        AdManager.getGlobalConfig().put("flavor", "qihoo");
    }

    @Test
    public void permissionResultRefreshesConfig() throws Exception {
        // The last known GPS fix should be sent as the request's geo and also cached as
        // "31.2;121.5" under sp_geo.
        Location here = new Location("gps");
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("gps", here);
        // Both objects are taken before the refresh so that the asserts can show that the refresh
        // replaced them.
        Object assetPlaces = get(app.adManager, "adSettings");
        Object assetSt = LaunchSplashTrigger.getInstance().getConfig();
        // A permission result with request code 1024 and empty arrays is what starts the config
        // refresh here.
        Robolectric.buildActivity(StartActivity.class).setup().get()
                .onRequestPermissionsResult(1024, new String[0], new int[0]);
        // Polls for up to 10 s until the SDK holds a non-empty config.
        for (long end = System.currentTimeMillis() + 10000;
                AdSdk.get().getConfig().length() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
        }
        JSONObject sent = backend.configRequests.get(0);
        assertEquals("1 df " + DeviceInfo.getDeviceUuid(), values(sent, "c", "agent", "uuid"));
        assertEquals("31.2 121.5", geo(0));
        assertEquals("31.2;121.5", PrefsUtil.get("sp_geo", ""));
        assertEquals("szzl qihoo 100 com.selbera.szzl.qihoo", values(sent.getJSONObject("params"), "app", "channel", "vc", "packageName"));
        assertEquals("2026-12-01 10:00:00", AdSdk.get().getConfig().getString("update_time"));
        assertEquals(30, SplashGate.getInstance().getConfig().interval);
        assertNotSame(assetSt, LaunchSplashTrigger.getInstance().getConfig());
        assertEquals(AdBackend.INTERVAL * 60 * 1000L, get(AdConfigManager.class, "interval"));
        // isNewConfig stays true until isLoaded is called, which clears the flag and rebuilds
        // adSettings.
        assertTrue(AdConfigManager.isNewConfig());
        app.adManager.isLoaded("interstitial");
        assertFalse(AdConfigManager.isNewConfig());
        assertNotSame(assetPlaces, get(app.adManager, "adSettings"));
    }

    @Test
    public void configValuesComeFromTheRefresh() throws Exception {
        // Game mode, ad interval, ad frequency and starting gold come from the bundled config
        // before a refresh and from the backend after one.
        assertEquals("1 30 3 30", configValues());
        assertTrue(refresh());
        assertEquals("2 45 5 100", configValues());
    }

    @Test
    public void geoFromCacheButNoneOnAliyunsFirstRun() throws Exception {
        // A geo cached as "lat;lgt" is sent when no location fix exists, but only from the second
        // request on under this flavor.
        PrefsUtil.put("sp_geo", "30.5;114.3");
        AdManager.getGlobalConfig().put("flavor", "aliyun");
        assertTrue(refresh()); // the backend holds no aliyun channel: "no config"
        assertNull(geo(0));
        assertEquals(0, AdSdk.get().getConfig().length());
        set("lastUpdateTime", 0L);
        assertTrue(refresh());
        assertEquals("30.5 114.3", geo(1));
    }

    @Test
    public void refreshBranches() throws Exception {
        assertTrue(refresh());
        AdConfigManager.getAdPlaces();
        set("lastUpdateTime", 0L);
        assertTrue(refresh()); // the same update_time: "no update"
        assertFalse(AdConfigManager.isNewConfig());
        assertTrue(refresh()); // within the interval: "freq limit", nothing is sent
        // Only two requests arrived, which shows the frequency-limited refresh still reports
        // success while sending nothing.
        assertEquals(2, backend.configRequests.size());
        set("lastUpdateTime", 0L);
        AdConfigManager.setConfigUrl(backend.url() + "/none");
        // /none has no handler, so the request fails and the callback reports false.
        assertFalse(refresh());
        backend.server.createContext("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A length of 0 makes the JDK server send a chunked body, so the body can be
                // written without knowing its size.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write("{\"res_code\": 1, \"data\": \"not aes\"}".getBytes("UTF-8"));
                exchange.close();
            }
        });
        AdConfigManager.setConfigUrl(backend.url() + "/broken");
        JSONObject config = AdSdk.get().getConfig();
        assertTrue(refresh()); // "invalid config"
        // A config that cannot be read is rejected but reported as success, and the SDK keeps the
        // very same config object.
        assertSame(config, AdSdk.get().getConfig());
    }

    @Test
    public void eventsAreQueuedAndTheMinuteFlushUploadsThem() throws Exception {
        // A backend that is started and then stopped gives a URL where nothing listens, so each
        // upload fails and the events stay in the store.
        AdBackend down = new AdBackend().start(0);
        down.stop();
        EventTracker.setBaseUrl(down.url() + "/event_v1");
        AdConfig unit = AdConfigManager.loadAssetConfig(app).get("interstitial").getAdUnits().get(0);
        AdEventReporter.onAdLoad(unit);
        AdEventReporter.onAdShow(unit);
        EventTracker.getInstance().trackEvent("level", "finish", 3);
        waitUpload();
        JSONArray stored = stored();
        JSONObject first = stored.getJSONObject(0);
        // Each stored event keeps its action as a JSON string, so it is parsed again before fields
        // are read.
        assertEquals("adLoad 945100001", values(new JSONObject(first.getString("action")), "event", "pid"));
        assertEquals("ad 1 szzl qihoo 100 " + DeviceInfo.getDeviceUuid(), values(first, "type", "level", "app", "channel", "vc", "did"));
        assertEquals("level finish 3", values(stored.getJSONObject(2), "type", "action", "level"));

        EventTracker.setBaseUrl(backend.url() + "/event_v1");
        // Advancing 61 s of looper time fires the minute flush, which uploads all three stored
        // events and empties the store.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitUpload();
        assertEquals(0, stored().length());
        assertEquals(3, backend.events.size());
        assertEquals(first.get("action"), new JSONObject(backend.events.get(0)).get("action"));
        // An event written straight into the store is picked up by the next minute's flush, which
        // brings the backend to four events.
        AnalyticsStore.put("DfEvents", "[{\"type\":\"game\",\"action\":\"later\"}]");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitUpload();
        assertEquals(4, backend.events.size());
    }

    @Test
    public void failedUploadKeepsTheRestUpTo1000() throws Exception {
        // The store starts with one valid event and one entry that is not an event.
        AnalyticsStore.put("DfEvents", "[{\"type\":\"game\",\"action\":\"first\"},{\"note\":\"not an event\"}]");
        EventTracker.getInstance().track("game", "last");
        waitUpload();
        // Only the first event reached the backend; the store keeps the entry that is not an event
        // and then the newly tracked one, in that order.
        assertEquals(1, backend.events.size());
        assertEquals("not an event last", values(stored().getJSONObject(0), "note") + " " + values(stored().getJSONObject(1), "action"));

        // The store is filled with 1000 entries and then one more is tracked.
        JSONArray full = new JSONArray();
        for (int i = 0; i < 1000; i++) {
            full.put(new JSONObject().put("note", i));
        }
        AnalyticsStore.put("DfEvents", full.toString());
        EventTracker.getInstance().track("game", "over");
        waitUpload();
        // The store ends at 1000 entries, note 0 through 999 in order, so the tracked event is not
        // among them.
        assertEquals(1000, stored().length());
        assertEquals(999, stored().getJSONObject(999).getInt("note"));
    }

    @Test
    public void adEventsReachUmeng() throws Exception {
        AdConfig unit = AdConfigManager.loadAssetConfig(app).get("reward").getAdUnits().get(0);
        AdEventReporter.onAdClick(unit);
        AdEventReporter.reportStartSt();
        AdEventReporter.onError("ldc", "broken");
        // The recorded calls must be exactly the click event with a parameter map holding the
        // unit's pid, then startSt, then the error event with its message.
        assertTrue(MobclickAgent.calls.toString().matches(
                "\\[onEvent adClick \\{.*pid=945100002.*}, onEvent startSt, onEvent ldc broken]"));
    }

    /**
     * Returns the callback's result, or null when no result arrives within 10 s.
     */
    private Boolean refresh() throws Exception {
        final Boolean[] result = new Boolean[1];
        AdConfigManager.updateConfig(new AdConfigManager.UpdateCallback() {
            @Override
            public void onResult(boolean success) {
                result[0] = success;
            }
        });
        for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
        }
        return result[0];
    }

    /**
     * Joins the opt value of each key with single spaces, and a missing key prints as "null"; for
     * {"a":1,"b":"x"} and keys a, b the result is "1 x"; at least one key is needed for the
     * substring.
     */
    private static String values(JSONObject json, String... keys) {
        String text = "";
        for (String key : keys) {
            text += " " + json.opt(key);
        }
        return text.substring(1);
    }

    /**
     * Reads the geo object from the params of the request with the given index and returns "lat
     * lgt", or null if that request sent no geo.
     */
    private String geo(int request) throws Exception {
        JSONObject geo = backend.configRequests.get(request).getJSONObject("params").optJSONObject("geo");
        return geo == null ? null : values(geo, "lat", "lgt");
    }

    private static String configValues() {
        return Config.getGameMode() + " " + Config.getAdInterval() + " " + Config.getAdFreq() + " " + Config.getInitGold();
    }

    /**
     * The DfEvents entry must hold a JSON array, because the empty default would not parse.
     */
    private static JSONArray stored() throws Exception {
        return new JSONArray((String) AnalyticsStore.get("DfEvents", ""));
    }

    /**
     * Reaches the tracker queue's uploadTask by reflection and waits up to 20 s for it; when there
     * is no task, nothing is pending.
     */
    private static void waitUpload() throws Exception {
        Future<?> task = (Future<?>) get(get(EventTracker.getInstance(), "queue"), "uploadTask");
        if (task != null) {
            task.get(20, TimeUnit.SECONDS);
        }
    }

    /**
     * A Class owner reads a static field; any other owner reads an instance field; only fields
     * declared on that exact class are found.
     */
    private static Object get(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /**
     * Writes a static field of AdConfigManager, and each test's setUp uses it to reset the state
     * left behind by the previous test.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = AdConfigManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
