/*
 * Turns category and action pairs into flat string maps and adds them to an EventQueue for upload,
 * and runs a main-thread timer that retries uploads once a minute. getInstance returns one shared
 * tracker, and init must run before track or trackEvent because it sets the store context, the
 * device id and the queue. Each event merges per-call fields with a map of app and device fields
 * that is built once and reused. baseUrl, set by setBaseUrl, is the address EventUploader posts
 * to.
 */
package com.android.ad.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.android.ad.AdApplication;
import com.android.ad.impl.AdManager;
import com.android.ad.impl.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    public static void setBaseUrl(String baseUrl) {
        EventTracker.baseUrl = baseUrl;
    }

    /**
     * tracker's report api url
     */
    private static String baseUrl;

    private static EventTracker instance;

    protected static StringBuilder logBuffer = new StringBuilder();

    private boolean connected = false;

    /**
     * Incremented for each tracked event and reset only by init; the flush timer starts an upload
     * only while it is above zero.
     */
    private int pendingCount;

    private EventQueue queue;

    private String deviceId;

    private String networkType = "";

    /**
     * what code of the periodic flush message handled by handler.
     */
    private static int MSG_FLUSH = 10;

    /**
     * Cached result of buildCommonParams kept for the process lifetime, so powerOnTime records the
     * uptime at the first event, not at each one.
     */
    private static Map<String, String> commonParams;

    private EventTracker() {}

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    protected static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Reads versionCode, lcClassName, packageName and flavor from AdManager's global config, so an
     * AdManager must have been constructed first; versionCode must be stored as an Integer or the
     * cast fails.
     */
    private static Map<String, String> buildCommonParams() {
        if (commonParams!=null) {
            return commonParams;
        }
        int vc = (Integer) AdManager.getGlobalConfig().get("versionCode");
        Map<String, String> params = new HashMap<>();
        params.put("app", (String) AdManager.getGlobalConfig().get("lcClassName"));
        params.put("packageName", (String) AdManager.getGlobalConfig().get("packageName"));
        params.put("channel", (String) AdManager.getGlobalConfig().get("flavor"));
        params.put("vc", vc + "");
        params.put("powerOnTime", SystemClock.elapsedRealtime() + "");
        params.put("androidId", DeviceInfo.getAndroidId(AdApplication.getContext()));
        params.put("imei", DeviceInfo.getImei(AdApplication.getContext()));
        commonParams = params;
        return params;
    }

    public synchronized void track(String eventCategory, String eventAction) {
        trackEvent(eventCategory, eventAction, 1);
    }

    /**
     * The common fields are added last with putAll, so a common key would overwrite a per-event
     * key of the same name. level is stored as decimal text, e.g. 1 becomes "1".
     */
    public synchronized void trackEvent(String eventCategory, String eventAction, int level) {
        Map<String, String> params = new HashMap<>();
        params.put("action", eventAction);
        params.put("type", eventCategory);
        params.put("did", deviceId);
        params.put("level", level + "");
        params.putAll(buildCommonParams());
        pendingCount++;
        queue.enqueue(params);
    }

    /**
     * connected and networkType reflect the network only at this moment; the shown code doesn't
     * update them later. The first flush runs 60 seconds after init.
     */
    public EventTracker init(Context context, String deviceId) {
        AnalyticsStore.setContext(context);
        pendingCount = 0;
        this.deviceId = deviceId;
        queue = new EventQueue(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        if (active != null && active.getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        }
        if (active != null) {
            networkType = active.getTypeName();
        }
        handler.sendEmptyMessageDelayed(MSG_FLUSH, 60 * 1000);
        return this;
    }

    /**
     * Handles MSG_FLUSH on the main thread. Queued copies of the message are removed first so only
     * one timer chain exists; the timer reschedules itself only while connected is true, so if
     * init saw no connected network the chain ends after its first run.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MSG_FLUSH) {
                if (handler.hasMessages(MSG_FLUSH)) {
                    handler.removeMessages(MSG_FLUSH);
                }

                if (connected) {
                    handler.sendEmptyMessageDelayed(MSG_FLUSH, 60 * 1000); // repeat every minute

                    // Uploads are retried only once something has been tracked since init.
                    if (pendingCount > 0) {
                        queue.scheduleUpload();
                    }
                }
            }
        }
    };
}
