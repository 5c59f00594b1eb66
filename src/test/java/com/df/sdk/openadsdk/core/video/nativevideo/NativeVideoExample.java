package com.df.sdk.openadsdk.core.video.nativevideo;

import com.df.sdk.openadsdk.core.model.AdInfo;
import com.selbera.szzl.AppStart;

import java.net.URL;
import java.util.Scanner;

import adbackend.AdBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * `mvn test -Dtest=NativeVideoExample`: the control on a screen plays an ad from the ad backend
 * stand-in's ad service, goes full screen and back, and a PNG of each state is saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeVideoExample extends VideoScreen {

    @Test
    public void example() throws Exception {
        AdBackend backend = new AdBackend().start(0);
        Scanner answer = new Scanner(new URL(backend.url() + "/df_ad?pid=945100003").openStream(), "UTF-8");
        show(new AdInfo(new JSONObject(answer.useDelimiter("\\A").next()).getJSONObject("ad")),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        Thread.sleep(1000); // the icon and cover come over HTTP
        save("NativeVideo-playing");
        v("ad_full_screen").performClick();
        save("NativeVideo-fullscreen");
        v("fullscreen_back").performClick();
        save("NativeVideo-back");
        backend.stop();
    }

    /** Lets the video play a second, taps it to show the controls, and saves the screen. */
    private void save(String name) throws Exception {
        idle(1000);
        box.performClick();
        idle(0);
        AppStart.save(activity, name);
    }
}
