/*
 * Wraps the Umeng analytics and game agents: init configures and starts them with the given
 * context, and the other methods forward level and event calls. init must run first, since
 * onEventValue passes the stored context.
 */
package com.selbera.base;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class AnalyticsUtil {
    /**
     * Set only by init and null until then.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        // The configure call comes before the flags below and before the game agent starts.
        UMConfigure.init(mContext, "YOUR_UMENG_APP_KEY", "qihoo", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
        UMGameAgent.init(mContext);
    }

    public static void startLevel(String num) {
        UMGameAgent.startLevel(num);
    }

    public static void finishLevel(String num) {
        UMGameAgent.finishLevel(num);
    }

    public static void failLevel(String num) {
        UMGameAgent.failLevel(num);
    }

    /**
     * du is forwarded as the event's numeric value alongside the string attributes in map.
     */
    public static void onEventValue(String key, Map<String, String> map, int du) {
        MobclickAgent.onEventValue(mContext, key, map, du);
    }
}
