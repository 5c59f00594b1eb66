/*
 * Hosts the Unity player as the whole content view and forwards input events and lifecycle calls
 * to it, while the recharge component and game analytics get their own lifecycle hooks. The back
 * key is sent to Unity as a message instead of closing the activity, and leaving goes through
 * onBackResult and the recharge exit confirmation.
 */
package com.selbera.szzl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.df.recharge.ExitListener;
import com.df.recharge.Recharge;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    /**
     * Created in onCreate; every other callback assumes it is non-null.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Multi-character key events skip normal dispatch and go straight to Unity.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to the recharge component.
        Recharge.get().onActivityResult(requestCode, resultCode, data);
    }

    public void onBackResult(boolean confirmMode) {
        // With confirmMode false the recharge exit dialog is shown and the activity finishes only
        // when its ExitListener reports onExit; true does nothing here.
        if (!confirmMode) {
            Recharge.get().exitConfirm(this, new ExitListener() {
                @Override
                public void onExit() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstance);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Recharge gets the same shared parameter map as at application start, then the launch
        // intent.
        Recharge.get().onCreate(this, GameParams.getDefaultParams());
        Recharge.get().handleIntent(getIntent());

        UMGameAgent.init(this);
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        // Unity is torn down first, then recharge, then the platform.
        mUnityPlayer.destroy();
        Recharge.get().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        return mUnityPlayer.injectEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and delivered to the Unity object BackController as TryBackToMain
            // with an empty argument.
            UnityPlayer.UnitySendMessage("BackController", "TryBackToMain", "");
            return true;
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back release is also consumed, so it reaches neither Unity nor the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return mUnityPlayer.injectEvent(event);
    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent keeps later getIntent calls consistent with the one passed
        // to recharge.
        setIntent(intent);
        Recharge.get().handleIntent(intent);
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        // Each pause here pairs with a resume in onResume, in the same order.
        Recharge.get().onPause(this);
        mUnityPlayer.pause();
        UMGameAgent.onPause(this);
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        Recharge.get().onResume(this);
        mUnityPlayer.resume();
        UMGameAgent.onResume(this);
    }

    // Start Unity
    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Recharge.get().onStop(this);
        mUnityPlayer.stop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is passed on, treated like onLowMemory.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
}
