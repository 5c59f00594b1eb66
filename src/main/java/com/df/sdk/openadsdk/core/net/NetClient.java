/*
 * get and post both go through request, which runs on a shared cached thread pool. It opens the
 * connection with 15-second timeouts, sends the body as UTF-8 with POST when there is one, and
 * reads the whole body as UTF-8 only on status 200. Only a call with a callback, which here means
 * get, hears back: answer posts to the main looper, turning a read body into onSuccess and
 * anything else into onError with the status or -1. post never reports its result.
 */
package com.df.sdk.openadsdk.core.net;

import android.os.Handler;
import android.os.Looper;

import com.df.sdk.openadsdk.core.model.ResponseData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client: a GET, or a POST of a body, off the main thread; the answer to a GET
 * comes on the main thread.
 */
public class NetClient {
    /**
     * A cached pool adds threads as needed, so requests made at the same time don't wait for each
     * other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void get(String url, ResponseCallback callback) {
        request(url, null, callback);
    }

    public static void post(String url, String body) {
        request(url, body, null);
    }

    private static void request(final String url, final String body, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the connection fails before a status arrives.
                int code = -1;
                String content = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.getOutputStream().write(body.getBytes("UTF-8"));
                    }
                    code = connection.getResponseCode();
                    // Any status other than 200, 204 included, leaves content null and so ends in
                    // onError with that status.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        content = out.toString("UTF-8");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // A failure while reading a 200 body also lands here with content still null,
                    // and the code is reset so the error reports -1, not 200.
                    code = -1;
                }
                if (callback != null) {
                    answer(callback, code, content, url);
                }
            }
        });
    }

    private static void answer(final ResponseCallback callback, final int code, final String content, final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Success depends on the body, not on the code: a 200 with an empty body still
                // gives a non-null content and counts as success.
                if (content != null) {
                    callback.onSuccess(new ResponseData(content));
                } else {
                    callback.onError(code, "request failed: " + url);
                }
            }
        });
    }
}
