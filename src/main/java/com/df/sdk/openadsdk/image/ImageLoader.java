/*
 * Fetches images by URL as ImageRequest tasks on one shared pool of two threads, so load returns
 * at once and the work runs later on a pool thread. The ImageView overload wraps the view in a
 * callback that sets the bitmap; the callback overload leaves the result to the caller.
 */
package com.df.sdk.openadsdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.df.sdk.openadsdk.core.image.loader.ImageRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the ads' images over HTTP, off the main thread.
 */
public class ImageLoader {
    /**
     * Created lazily under the class lock by getInstance and then shared by every caller; from is
     * the same call.
     */
    private static ImageLoader instance;

    /**
     * Two workers: at most two requests run at a time, and the rest wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static ImageLoader from(Context context) {
        return getInstance(context);
    }

    /**
     * A failed load leaves the view as it is.
     */
    public void load(String url, final ImageView view) {
        load(url, new ImageRequest.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    public void load(String url, ImageRequest.BitmapCallback callback) {
        executor.execute(new ImageRequest(url, callback));
    }
}
