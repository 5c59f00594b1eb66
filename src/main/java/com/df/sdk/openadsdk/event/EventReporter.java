package com.df.sdk.openadsdk.event;

import android.content.Context;

import com.df.sdk.openadsdk.core.model.AdInfo;
import com.df.sdk.openadsdk.core.net.NetClient;

import org.json.JSONObject;

/**
 * Sends the SDK's ad events (the ad's id, tag and label) to the event collector, a POST of a flat
 * JSON object each.
 */
public class EventReporter {
    private static String baseUrl = "https://log.adsdk.example/df_event";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void reportEvent(Context context, AdInfo adInfo, String tag, String label) {
        reportEvent(context, adInfo, tag, label, null);
    }

    /**
     * extra (where a click went, say) goes with the event as its text.
     */
    public static void reportEvent(Context context, AdInfo adInfo, String tag, String label, JSONObject extra) {
        send("df_event", adInfo, tag, label, extra);
    }

    /**
     * The open of the ad's app, under its own type.
     */
    public static void reportOpenEvent(Context context, AdInfo adInfo, String tag, String label) {
        send("df_open", adInfo, tag, label, null);
    }

    private static void send(String type, AdInfo adInfo, String tag, String label, JSONObject extra) {
        try {
            JSONObject event = new JSONObject().put("type", type).put("action", label).put("tag", tag)
                    .put("ad_id", adInfo == null ? "" : adInfo.getId());
            if (extra != null) {
                event.put("extra", extra.toString());
            }
            NetClient.post(baseUrl, event.toString());
        } catch (Exception e) {
            // put fails only for a non-finite number, which an event has none of
        }
    }
}
