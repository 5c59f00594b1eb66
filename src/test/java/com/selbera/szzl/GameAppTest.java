/*
 * Checks the launch and game screens under Robolectric through what they leave behind: strings
 * recorded in MobclickAgent.calls and messages logged under the tags Recharge, DaemonSdk and
 * Unity. The start-up test builds nothing and relies on the application that Robolectric creates
 * before each test. The other tests build StartActivity or UnityPlayerActivity, feed them
 * permission answers, input, lifecycle steps and back-button choices, and then check the log, the
 * finishing state or the next intent.
 */
package com.selbera.szzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.selbera.base.AnalyticsUtil;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    /**
     * Matches on prefix, so logged("Unity", "start") is also true for any longer message that
     * begins with start.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startReachesAnalyticsBillingAndDaemon() {
        assertTrue(MobclickAgent.calls.contains("init YOUR_UMENG_APP_KEY qihoo 1"));
        assertTrue(MobclickAgent.calls.contains("UMGameAgent.init"));
        assertTrue(logged("Recharge", "init qihoo"));
        assertTrue(logged("DaemonSdk", "init com.selbera.szzl.qihoo"));
    }

    /** Answers the launch screen's prompt and returns the screen that it opened. */
    private static Intent answerPrompt(int result) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // After setup the screen must already have asked for permissions; otherwise request is
        // null and the next line fails.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        // The same answer goes to all three permissions, so one call covers both the all-granted
        // and the all-denied case.
        int[] results = new int[] {result, result, result};
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Running posted work lets the answer's effects, finishing and starting the next screen,
        // take place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void launchScreenOpensTheGameWhetherGrantedOrDenied() {
        // Each call builds a new StartActivity; both answers must open UnityPlayerActivity.
        assertEquals(UnityPlayerActivity.class.getName(),
                answerPrompt(PackageManager.PERMISSION_GRANTED).getComponent().getClassName());
        assertEquals(UnityPlayerActivity.class.getName(),
                answerPrompt(PackageManager.PERMISSION_DENIED).getComponent().getClassName());
    }

    @Test
    public void gameScreenHandsTheGameItsInputAndLifecycle() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();
        assertTrue(game.mUnityPlayer.getParent() != null);
        assertTrue(logged("Unity", "start") && logged("Unity", "resume"));
        assertTrue(logged("Recharge", "onCreate UnityPlayerActivity") && logged("Recharge", "handleIntent"));

        // The arguments are down time 0, event time 0, ACTION_DOWN at x 1, y 1, and meta state 0.
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        game.onConfigurationChanged(new Configuration());
        game.onWindowFocusChanged(false);
        assertTrue(logged("Unity", "injectEvent motion") && logged("Unity", "injectEvent key"));
        assertTrue(logged("Unity", "configurationChanged") && logged("Unity", "windowFocusChanged false"));

        // Back must be reported as handled and turned into a message to the game's BackController.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(logged("Unity", "UnitySendMessage BackController TryBackToMain"));

        // The lifecycle runs in order, with pause before stop and stop before destroy, as the
        // controller expects.
        controller.pause().stop().destroy();
        assertTrue(logged("Unity", "destroy") && logged("Recharge", "onDestroy"));
    }

    @Test
    public void exitConfirmFinishesOnlyOnConfirm() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // A true result shows no dialog; each false result opens a new confirmation, which
        // getLatestDialog returns.
        game.onBackResult(true);
        assertNull(ShadowDialog.getLatestDialog());

        game.onBackResult(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The button click is handled through a posted message, so the looper is drained before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        game.onBackResult(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void levelAnalyticsReachUmeng() {
        AnalyticsUtil.startLevel("3");
        AnalyticsUtil.finishLevel("3");
        AnalyticsUtil.failLevel("4");
        AnalyticsUtil.onEventValue("gold", Collections.singletonMap("from", "shop"), 50);
        // containsAll ignores order, and the map prints as {from=shop}, the way AbstractMap's
        // toString writes it.
        assertTrue(MobclickAgent.calls.containsAll(java.util.Arrays.asList("startLevel 3", "finishLevel 3",
                "failLevel 4", "onEventValue gold {from=shop} 50")));
        assertEquals("qihoo", GameParams.getDefaultParams().get("flavor"));
    }
}
