package com.android.ad.analytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * One tracked event: its parameters, stored as a JSON object and posted as its text.
 */
public class Event {
    private final Map<String, String> params;

    public Event(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Null for a missing or empty object.
     */
    public static Event fromJson(JSONObject json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, json.optString(key));
        }
        return new Event(params);
    }

    public JSONObject toJson() {
        return new JSONObject(params);
    }

    public String getPayload() {
        return toJson().toString();
    }
}
