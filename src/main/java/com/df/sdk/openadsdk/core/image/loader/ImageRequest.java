/*
 * Run on any thread, run() opens an HTTP connection to the URL with 15-second connect and read
 * timeouts, decodes the body into a Bitmap and disconnects in finally. Any failure is logged and
 * leaves the bitmap null. The result, bitmap or null, is then posted through a main-looper
 * Handler, so the callback runs on the main thread.
 */
package com.df.sdk.openadsdk.core.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.df.sdk.openadsdk.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one image over HTTP and hands the bitmap, or null when it can't be had, to its
 * callback on the main thread.
 */
public class ImageRequest implements Runnable {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;

    private final BitmapCallback callback;

    public ImageRequest(String url, BitmapCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, which also reaches the callback
            // as null.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Logger.error("ImageRequest", "load " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Copied to a final local so the posted runnable can capture it.
        final Bitmap result = bitmap;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBitmapLoaded(result);
            }
        });
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
