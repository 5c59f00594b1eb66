/*
 * Keeps a persistent list of analytics events as one JSON array string under the "DfEvents" key in
 * AnalyticsStore, and runs EventUploader on a single background thread to drain it. enqueue and
 * removeFirst each read the whole array, change it and write it back, and they are synchronized so
 * two rewrites on one instance don't interleave. scheduleUpload keeps at most one uploader task
 * running, which removes events from the front as each is accepted.
 */
package com.android.ad.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventQueue {
    private ExecutorService executor;
    private Future<?> uploadTask;
    private Context context;
    private static final int MAX_QUEUE = 1000;

    public EventQueue(Context context) {
        this.context = context;
    }

    /**
     * When 1000 events are already stored the new one is dropped, but an upload is still scheduled
     * so the backlog can shrink.
     */
    public synchronized void enqueue(Map<String, String> map) {
        Event e = new Event(map);
        List<Event> events = getEvents();
        if (events.size() < MAX_QUEUE) {
            events.add(e);
            AnalyticsStore.put("DfEvents", toJsonString(events, ":::"));
        }
        scheduleUpload();
    }

    /**
     * Entries for which Event.fromJson returns null are left out, so the list can be shorter than
     * the stored array.
     */
    public List<Event> getEvents() {
        JSONArray array = getEventArray();
        List<Event> events = new ArrayList<Event>(array.length());
        for (int i = 0; i < array.length(); i++) {
            Event event = Event.fromJson((JSONObject) array.opt(i));
            if (event != null) {
                events.add(event);
            }
        }
        return events;
    }

    /**
     * An empty store, or text that fails to parse as JSON, yields an empty array, so callers see
     * no events rather than an exception.
     */
    public JSONArray getEventArray() {
        String str = (String) AnalyticsStore.get("DfEvents", "");
        if (str.length() > 0) {
            try {
                return new JSONArray(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    /**
     * Called by the uploader after the first event was accepted; list order follows the stored
     * array, so index 0 is the oldest event.
     */
    public synchronized void removeFirst() {
        List<Event> events = getEvents();
        if (events.size() > 0) {
            events.remove(0);
            AnalyticsStore.put("DfEvents", toJsonString(events, ":::"));
        }
    }

    /**
     * Builds a JSON array from each event's toJson result and returns its text form, which is what
     * getEventArray parses back.
     */
    private static String toJsonString(List<Event> list, String delimiter) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            array.put(list.get(i).toJson());
        }
        return array.toString();
    }

    void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * An uploader is submitted only if events are stored and no earlier task is still running; a
     * running uploader re-reads the queue on each pass and so reaches events added meanwhile.
     */
    public void scheduleUpload() {
        if (getEventArray().length() > 0) {

            if (uploadTask == null || uploadTask.isDone()) {
                ensureExecutor();
                uploadTask = executor.submit(new EventUploader(this, context));
            }
        }
    }
}
