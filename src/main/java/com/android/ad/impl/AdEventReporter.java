package com.android.ad.impl;

import android.content.Context;

import com.android.ad.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告事件上报
 */
public class AdEventReporter {

    private static Context mContext;

    private static void reportEvent(String event) {
        try {
            Class.forName("com.umeng.analytics.MobclickAgent").getDeclaredMethod(
                    "onEvent", Context.class, String.class).invoke(null, mContext, event);
        } catch (Exception e) {
            Logger.logError(e.toString());
        } catch (Error e) {
            Logger.logError(e.toString());
        }
    }

    private static String buildEventJson(String event, AdConfig adConfig) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("type", adConfig.adTypeName);
        map.put("sdk", adConfig.sdk);
        map.put("name", adConfig.name);
        map.put("pid", adConfig.pid);
        return new JSONObject(map).toString();
    }

    private static Map buildAdParams(AdConfig adConfig) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", adConfig.adTypeName);
        map.put("sdk", adConfig.sdk);
        map.put("name", adConfig.name);
        map.put("pid", adConfig.pid);
        return map;
    }

    private static void reportEventWithParams(String event, Map params) {
        try {
            Class.forName("com.umeng.analytics.MobclickAgent").getDeclaredMethod(
                    "onEvent", Context.class, String.class, Map.class).invoke(null, mContext, event, params);
        } catch (Exception e) {
            Logger.logError(e.toString());
        } catch (Error e) {
            Logger.logError(e.toString());
        }
    }

    public static void init(Context context) {
        mContext = context;
        EventTracker.getInstance().init(context, DeviceInfo.getDeviceUuid());
        EventTracker.setBaseUrl("https://event.adsdk.example/event_v1");
    }

    /**
     * 通过反射调用MobclickAgent上报带标签的事件
     */
    private static void reportEventPair(String event, String label) {
        try {
            Class.forName("com.umeng.analytics.MobclickAgent").getDeclaredMethod(
                    "onEvent", Context.class, String.class, String.class).invoke(null, mContext, event, label);
        } catch (Exception e) {
            Logger.logError(e.toString());
        } catch (Error e) {
            Logger.logError(e.toString());
        }
    }

    public static void onError(String type, String error) {
        reportEventPair(type, error);
    }

    public static void onAdLoad(AdConfig adConfig) {
        Logger.logDebug(adConfig.toString());
        reportEventWithParams("adLoad", buildAdParams(adConfig));
        EventTracker.getInstance().track("ad", buildEventJson("adLoad",  adConfig));
    }

    public static void onAdLoadFail(AdConfig adConfig, String reason) {
        Logger.logDebug(adConfig.toString() + ", reason: " + reason);
        reportEventWithParams("adLoadFail", buildAdParams(adConfig));
        EventTracker.getInstance().track("ad", buildEventJson("adLoadFail",  adConfig));
    }

    public static void onAdOnLoad(AdConfig adConfig) {
        Logger.logDebug(adConfig.toString());
        reportEventWithParams("adOnLoad", buildAdParams(adConfig));
        EventTracker.getInstance().track("ad", buildEventJson("adOnLoad", adConfig));
    }

    public static void onAdShow(AdConfig adConfig) {
        Logger.logDebug(adConfig.toString());
        reportEventWithParams("adShow", buildAdParams(adConfig));
        EventTracker.getInstance().track("ad", buildEventJson("adShow",  adConfig));
    }

    public static void onAdOnShow(AdConfig adConfig) {
        Logger.logDebug(adConfig.toString());
        reportEventWithParams("adOnShow", buildAdParams(adConfig));
        EventTracker.getInstance().track("ad", buildEventJson("adOnShow",  adConfig));
    }

    /**
     * 广告点击
     */
    public static void onAdClick(AdConfig adConfig) {
        reportEventWithParams("adClick", buildAdParams(adConfig));
        EventTracker.getInstance().track("ad", buildEventJson("adClick",  adConfig));
    }

    public static void reportStartSt() {
        Logger.logDebug("startSt");
        reportEvent("startSt");
    }

    public static void reportStartGt() {
        Logger.logDebug("startGt");
        reportEvent("startGt");
    }
}
