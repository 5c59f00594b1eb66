/*
 * Drives each ad type by name through the app's AdManager against a local AdBackend, then checks
 * callbacks, collector events, logs, views and media state. Each test starts the backend on a free
 * port, points the config, event and ad clients at it and builds the game activity that ads load
 * from; it then loads and shows an ad and starts the screen by hand. waitFor advances the paused
 * main looper and real time until a text appears in the record that seen builds, and startBackend
 * resets the static state.
 */
package com.android.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;

import adbackend.AdBackend;

import com.android.ad.analytics.EventTracker;
import com.android.ad.impl.AdConfig;
import com.android.ad.impl.AdConfigManager;
import com.android.ad.impl.AdManager;
import com.android.ad.impl.BaseAd;
import com.df.sdk.openadsdk.TTAdSdk;
import com.df.sdk.openadsdk.event.EventReporter;
import com.df.sdk.openadsdk.multipro.MultiProcessConfig;
import com.selbera.szzl.UnityPlayerActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Ads by name through the app's AdManager and the ad backend stand-in; the host plays each video as 3 s. */
@RunWith(RobolectricTestRunner.class)
public class DfAdsTest {
    /**
     * Started on port 0, so the system picks a free port; stopped after each test.
     */
    static AdBackend backend;
    /**
     * Holds each listener call as its method name plus Arrays.toString of its arguments;
     * onInterstitialClosed("interstitial") is kept as onInterstitialClosed[interstitial].
     */
    static final List<String> calls = new ArrayList<>();
    /**
     * The most recently created media player, set by the create listener, so the volume and state
     * checks see the ad's current video.
     */
    static ShadowMediaPlayer player;
    /**
     * The activity that ads load on; the ad screens it starts are read from its shadow.
     */
    static Activity game;
    /**
     * Implements AdListener by proxy, so every callback is recorded and printed whatever its name.
     * Returning null suits only methods that return void or an object; a primitive return type
     * would fail on unboxing.
     */
    static final AdListener listener = (AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(),
            new Class<?>[] {AdListener.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    System.out.println("callback " + calls.get(calls.size() - 1));
                    return null;
                }
            });

    /**
     * Sets every client URL before any ad loads. It then makes each media player report 3000 ms of
     * video, prepared with no delay, and resets static state that an earlier test may have
     * changed.
     */
    static void startBackend() throws Exception {
        backend = new AdBackend().start(0);
        AdConfigManager.setConfigUrl(backend.url() + "/aids_v1");
        EventTracker.setBaseUrl(backend.url() + "/event_v1");
        EventReporter.setBaseUrl(backend.url() + "/event_v1");
        TTAdSdk.setBaseUrl(backend.url() + "/df_ad");
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player = shadow;
            }
        });
        // multiProcessEventsReachTheListener turns this static flag on; turning it off here puts
        // later tests back on direct listener calls.
        MultiProcessConfig.setEnabled(false);
        calls.clear();
    }

    @Before
    public void start() throws Exception {
        startBackend();
        // setup takes the activity through create, start and resume, so it is resumed before any
        // ad loads.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    static AdManager ads() {
        // Requires the test application to be an AdApplication; otherwise the cast fails.
        return ((AdApplication) RuntimeEnvironment.getApplication()).adManager;
    }

    /** Lets the main looper run, and time pass, until the callback (the collector's event, DfAd's log) comes. */
    static void waitFor(String what) throws InterruptedException {
        // Runs at most 200 rounds, each advancing the looper clock by 50 ms and sleeping 20 ms of
        // real time for network threads. That allows up to 10 s of looper time and about 4 s of
        // sleep before the assert fails, showing everything seen so far.
        for (int i = 0; i < 200 && !seen().contains(what); i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(what + " in " + seen(), seen().contains(what));
    }

    static String seen() {
        // One string over the listener calls, the backend's recorded events and the DfAd log, so
        // waitFor can match text from any of them; "\"skip\"" matches a quoted value in an event's
        // JSON.
        return calls + "" + backend.events + ShadowLog.getLogsForTag("DfAd");
    }

    /** Loads the named ad, shows it and starts its screen as the system would. */
    static Activity show(String type, String name) throws Exception {
        // An interstitial must also report isLoaded before it is shown; the closing idle runs
        // whatever the show posted to the main looper before the started screen is read.
        if (type.equals("reward")) {
            ads().loadRewardedVideo(game, name, listener);
            waitFor("onVideoAdLoaded[" + name);
            ads().showRewardedVideo(name, listener);
        } else {
            ads().loadInterstitial(game, name, listener);
            waitFor("onInterstitialLoaded[" + name);
            assertTrue(ads().isLoaded(name));
            ads().showInterstitial(name);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen();
    }

    static Activity screen() throws Exception {
        // Precondition: a screen was started from game. The class named by the intent's component
        // is built with that same intent, so the screen receives its extras.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static View view(Activity screen, String id) {
        // Resolves the id from its name in the screen's package.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    @Test
    public void interstitialByName() throws Exception {
        // The remote config gives ad_place.ii, 30 s between interstitials; its state is static.
        Field last = AdConfigManager.class.getDeclaredField("lastUpdateTime");
        // lastUpdateTime is private and static, so reflection zeroes it before the refresh; the
        // loop then waits up to 200 rounds for the config to hold ad_place.
        last.setAccessible(true);
        last.set(null, 0L);
        ((AdApplication) RuntimeEnvironment.getApplication()).requestConfigRefresh();
        for (int i = 0; i < 200 && !AdSdk.get().getConfig().has("ad_place"); i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Activity screen = show("interstitial", "interstitial");
        waitFor("onInterstitialShow");
        ImageView mute = (ImageView) view(screen, "df_mute_btn");
        // The first click mutes, so the button shows df_mute and the player's volume drops to 0;
        // the second click restores the volume to 1.
        mute.performClick();
        assertEquals(screen.getResources().getIdentifier("df_mute", "drawable", screen.getPackageName()),
                shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals(0f, player.getLeftVolume(), 0);
        mute.performClick();
        assertEquals(1f, player.getLeftVolume(), 0);
        view(screen, "df_skip").performClick();
        // The skip must reach the collector as feed_break and skip events and reach the log as
        // "interstitial onSkippedVideo", then bring up the end card.
        waitFor("\"feed_break\"");
        waitFor("\"skip\"");
        waitFor("interstitial onSkippedVideo");
        WebView endCard = (WebView) view(screen, "df_end_card");
        assertEquals(View.VISIBLE, endCard.getVisibility());
        assertTrue(shadowOf(endCard).getLastLoadedUrl().endsWith("/df_page/df1001"));
        view(screen, "df_close").performClick();
        waitFor("onInterstitialClosed");
        // Expects exactly one close call, with the screen finishing and the player reaching END.
        assertEquals(1, Collections.frequency(calls, "onInterstitialClosed[interstitial]"));
        assertTrue(screen.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        calls.clear();
        // A second load and show right after the close must start no screen.
        ads().loadInterstitial(game, "interstitial", listener);
        waitFor("onInterstitialLoaded");
        ads().showInterstitial("interstitial");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void rewardedVideoByName() throws Exception {
        // With 3 s videos, the reward and the completion arrive while waitFor advances the looper.
        Activity screen = show("reward", "reward");
        waitFor("onVideoAdShow");
        waitFor("onVideoAdReward[reward]");
        assertTrue(calls.contains("onVideoAdComplete[reward]"));
        RatingBar score = (RatingBar) view(screen, "df_rb_score"); // a finger's tap, down and up
        // Presses down at (5, 5) and lifts 90 ms later at the same point; the tap must report
        // click_play_star_level and leave the rating at 4.5.
        score.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        score.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor("click_play_star_level");
        assertEquals(4.5f, score.getRating(), 0);
        String[] bar = {"df_comment_vertical", "click_play_star_nums", "df_reward_ad_appname", "click_play_source",
                "df_reward_ad_icon", "click_play_logo"};
        // bar holds pairs of view id and expected event label, hence the step of 2; clicking
        // df_comment_vertical must report click_play_star_nums, and so on for each pair.
        for (int i = 0; i < bar.length; i += 2) {
            view(screen, bar[i]).performClick();
            waitFor(bar[i + 1]);
        }
        view(screen, "df_close").performClick();
        waitFor("onVideoAdClosed");
    }

    @Test
    public void splashByName() throws Exception {
        // Runs two rounds, each on a new container. After 6 s of looper time the calls must be
        // exactly: loaded, shown with the image view, then clicked and timed over in round 0, or
        // skipped in round 1.
        for (int show = 0; show < 2; show++) {
            calls.clear();
            ads().loadSplash(game, "splash", listener);
            waitFor("onSplashLoaded");
            FrameLayout container = new FrameLayout(game);
            ads().showSplash("splash", container);
            shadowOf(Looper.getMainLooper()).idle();
            // Taken before the click because the expected text contains this view's toString from
            // the callback arguments.
            View image = container.getChildAt(0);
            container.getChildAt(show).performClick(); // the image, then the skip
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals("[onSplashLoaded, onSplashShow[" + image + ", 3], "
                    + (show == 0 ? "onSplashClicked[" + image + ", 3], onSplashTimeOver]" : "onSplashSkip]"), calls.toString());
        }
    }

    /** A df unit of that type and pid, loaded as a place loads it. */
    static BaseAd load(String type, String pid) throws Exception {
        // Builds the unit straight from SdkAdapterImpl, outside AdManager's names; waitFor then
        // waits for any call whose first argument starts with the pid, whether a load or a
        // failure.
        BaseAd ad = SdkAdapterImpl.get().createAd(new AdConfig(pid, type, new JSONObject().put("sdk", "df").put("pid", pid),
                new JSONObject().put("df", "5100001")));
        ad.loadAd(game, listener);
        waitFor("[" + pid);
        return ad;
    }

    @Test
    public void failures() throws Exception {
        // An unknown name must fail with noMatchedCfg, and pid 945100099 must fail with "20001 no
        // fill".
        ads().loadRewardedVideo(game, "nope", listener);
        waitFor("onVideoAdFailed[nope, noMatchedCfg]");
        load("reward", "945100099");
        assertTrue(calls.contains("onVideoAdFailed[945100099, 20001 no fill]"));
        // A backlog of 1 on loopback and no accept call, so loads pointed here get no response and
        // only timeouts end them; the socket closes when the block ends.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            TTAdSdk.setBaseUrl("http://127.0.0.1:" + silent.getLocalPort() + "/df_ad");
            BaseAd dropped = SdkAdapterImpl.get().createAd(new AdConfig("945100005", "interstitial",
                    new JSONObject().put("sdk", "df").put("pid", "945100005"), new JSONObject().put("df", "5100001")));
            dropped.loadAd(game, listener);
            ads().loadInterstitial(game, "interstitial", listener);
            // There must be no load failure within 29 s of looper time. After dropped is paused
            // and destroyed, 2 s more must bring the named interstitial's AdInterstitialTimeout,
            // while dropped reports nothing and MobclickAgent records no adShow.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            assertFalse(calls.toString().contains("onInterstitialLoadFailed"));
            MobclickAgent.calls.clear();
            dropped.pauseAd();
            dropped.destroyAd(); // its timeout goes with it, and neither is a show
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(calls.contains("onInterstitialLoadFailed[interstitial, AdInterstitialTimeout]"));
            assertFalse(calls.toString().contains("945100005"));
            assertFalse(MobclickAgent.calls.toString().contains("adShow"));
        }
    }

    @Test
    public void skipWithoutEndCardCloses() throws Exception {
        // For this pid, the skip alone must finish the screen, keep df_end_card gone and report
        // exactly one close.
        load("interstitial", "945100004").show(null);
        Activity screen = screen();
        view(screen, "df_skip").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(View.GONE, view(screen, "df_end_card").getVisibility());
        waitFor("onInterstitialClosed[945100004]");
        assertEquals(1, Collections.frequency(calls, "onInterstitialClosed[945100004]"));
    }

    @Test
    public void multiProcessEventsReachTheListener() throws Exception {
        // With the flag on, events travel as CallbackBridge posts to the main looper, and waitFor
        // idles the looper so they arrive. The flag stays on until the next startBackend.
        MultiProcessConfig.setEnabled(true);
        Activity screen = show("interstitial", "interstitial");
        view(screen, "df_skip").performClick();
        view(screen, "df_close").performClick();
        waitFor("onInterstitialClosed");
        waitFor("interstitial onSkippedVideo");
        show("reward", "reward");
        waitFor("onVideoAdReward[reward]");
    }
}
