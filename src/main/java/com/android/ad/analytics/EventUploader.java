/*
 * Drains the EventQueue by posting each stored event's payload to EventTracker's base URL over
 * HTTP. It takes the oldest event, sends it, and removes it only after a 200 response, so a failed
 * event stays at the front for the next run. EventQueue.scheduleUpload submits it to a
 * single-thread executor.
 */
package com.android.ad.analytics;

import android.content.Context;

import com.android.ad.impl.Logger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class EventUploader implements Runnable {

    private final EventQueue queue;
    private final Context context;
    private static long startTime = System.currentTimeMillis();

    public EventUploader(EventQueue queue, Context context) {
        this.queue = queue;
        this.context = context;
    }

    private String userAgent() {
        return "df";
    }

    /**
     * Sends data as a UTF-8 POST body with 15-second connect and read timeouts and returns the
     * open connection so the caller can read the status. If writing the body fails, the connection
     * is closed and the IOException rethrown. The base URL must already be set, since new
     * URL(null) throws.
     */
    HttpURLConnection post(final String data) throws IOException {
        URL url = new URL(EventTracker.getBaseUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", userAgent());
        connection.setDoOutput(true);
        try {
            OutputStream os = connection.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
            BufferedWriter writer = new BufferedWriter(osw);
            writer.write(data);
            writer.flush();
            writer.close();
            os.close();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
        return connection;
    }

    // Uploads queued events one by one until the queue is empty or a request fails.
    @Override
    public void run() {
        while (true) {
            // The queue is re-read on every pass, so events enqueued during an upload are sent in
            // the same run.
            List<Event> saved = queue.getEvents();
            if (saved == null || saved.size() == 0) {
                return;
            }
            HttpURLConnection connection = null;
            try {
                connection = post(saved.get(0).getPayload());
                connection.connect();
                // Any status other than 200, including other 2xx codes, ends the run and leaves
                // the event queued for the next scheduleUpload call.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                queue.removeFirst();
            } catch (Exception e) {
                Logger.logError(e.toString());
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
