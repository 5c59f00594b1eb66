package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Stand-in for Umeng's game analytics (the Umeng SDK is not served here): it logs and keeps each
 * call in MobclickAgent.calls.
 */
public class UMGameAgent {

    public static void init(Context context) {
        MobclickAgent.keep("UMGameAgent.init");
    }

    public static void startLevel(String level) {
        MobclickAgent.keep("startLevel " + level);
    }

    public static void finishLevel(String level) {
        MobclickAgent.keep("finishLevel " + level);
    }

    public static void failLevel(String level) {
        MobclickAgent.keep("failLevel " + level);
    }

    public static void onPause(Context context) {
        MobclickAgent.keep("onPause");
    }

    public static void onResume(Context context) {
        MobclickAgent.keep("onResume");
    }
}
