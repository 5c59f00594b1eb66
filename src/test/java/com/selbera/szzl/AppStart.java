/*
 * Drives the app's launch under Robolectric against a local AdBackend. It points AdConfigManager
 * and EventTracker at that server, launches the package's launch activity, grants every permission
 * the first screen requests, waits until AdSdk holds a config, then launches the activity that
 * screen started next. launch builds and shows an activity from an intent, and save draws an
 * activity's window into a PNG; both are static, and NativeVideoExample also calls save.
 */
package com.selbera.szzl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import adbackend.AdBackend;

import com.android.ad.AdSdk;
import com.android.ad.analytics.EventTracker;
import com.android.ad.impl.AdConfigManager;
import com.selbera.base.Config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start, as a phone runs it: `mvn test -Dtest=AppStart`. It plays the host's part only
 * (launch, answer the prompt, let time pass), prints the screen at each step and saves a PNG of
 * each screen under target/. It runs the ad backend stand-in and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Port 0 lets the system pick a free port, which url() reads back from the bound server.
        AdBackend backend = new AdBackend().start(0);
        AdConfigManager.setConfigUrl(backend.url() + "/aids_v1");
        EventTracker.setBaseUrl(backend.url() + "/event_v1");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = launch(launch);

        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        System.out.println("permission prompt " + request.requestCode + ": " + Arrays.toString(request.requestedPermissions));
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // grantPermissions makes later permission checks report granted, matching the granted
        // array passed to the callback below.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Real time passes between idles so that network work can complete and post back. Polling
        // every 50 ms stops when the config is non-empty or after 10 seconds, and the run goes on
        // either way.
        for (long end = System.currentTimeMillis() + 10000; AdSdk.get().getConfig().length() == 0
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("config refresh: game_mode " + Config.getGameMode() + ", ad_interval " + Config.getAdInterval()
                + ", ad_freq " + Config.getAdFreq() + ", init_gold " + Config.getInitGold());
        System.out.println(start.getClass().getSimpleName() + " finishing: " + start.isFinishing());

        launch(shadowOf(start).getNextStartedActivity());
        System.out.println("events at the ad backend: " + backend.events);
        backend.stop();
    }

    /** Starts the activity that the intent names, as the system would, and shows it. */
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup carries the activity through create, start and resume until it is visible, and the
        // idle then runs work posted during those steps before the screen is captured.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + type.getSimpleName());
        save(activity, type.getSimpleName());
        return activity;
    }

    public static void save(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist; an
        // existing PNG with the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }
}
