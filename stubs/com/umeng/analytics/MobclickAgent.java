package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng's MobclickAgent (the Umeng SDK is not served here): every call of the Umeng
 * stand-ins is logged under "UMeng" and kept, in order, in calls.
 */
public class MobclickAgent {
    public static final List<String> calls = new ArrayList<>();

    public enum PageMode {
        AUTO
    }

    public static synchronized void keep(String call) {
        Log.i("UMeng", call);
        calls.add(call);
    }

    public static void setPageCollectionMode(PageMode mode) {
        keep("setPageCollectionMode " + mode);
    }

    public static void onEvent(Context context, String event) {
        keep("onEvent " + event);
    }

    public static void onEvent(Context context, String event, Map<String, Object> params) {
        keep("onEvent " + event + " " + params);
    }

    public static void onEvent(Context context, String event, String label) {
        keep("onEvent " + event + " " + label);
    }

    public static void onEventValue(Context context, String event, Map<String, String> params, int value) {
        keep("onEventValue " + event + " " + params + " " + value);
    }
}
