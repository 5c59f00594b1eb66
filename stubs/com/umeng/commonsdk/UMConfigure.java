package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Stand-in for Umeng's UMConfigure (the Umeng SDK is not served here): it logs and keeps each
 * call in MobclickAgent.calls.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        MobclickAgent.keep("init " + appKey + " " + channel + " " + deviceType);
    }

    public static void setEncryptEnabled(boolean enabled) {
        MobclickAgent.keep("setEncryptEnabled " + enabled);
    }

    public static void setLogEnabled(boolean enabled) {
        MobclickAgent.keep("setLogEnabled " + enabled);
    }

    public static void setProcessEvent(boolean enabled) {
        MobclickAgent.keep("setProcessEvent " + enabled);
    }
}
