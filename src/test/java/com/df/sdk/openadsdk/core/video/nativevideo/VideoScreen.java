/*
 * Builds a Robolectric activity whose content is a RelativeLayout holding a FrameLayout parent,
 * inflates the df_video_detail layout into that parent and binds a NativeVideoDetailController to
 * the ad. Subclasses call show first, because v and idle read the activity and box that it sets;
 * idle advances the main looper's clock so that posted work which is due can run.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.df.sdk.openadsdk.core.model.AdInfo;
import com.df.sdk.openadsdk.utils.ResourceUtils;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Puts the control on a screen, in a parent below view 7 with margins 2, and plays the ad's video. */
abstract class VideoScreen {
    Activity activity;
    FrameLayout parent;
    View box;
    NativeVideoDetailController c;

    void show(AdInfo ad, ShadowMediaPlayer.MediaInfo video) {
        // A ShadowMediaPlayer can only prepare a data source that has registered media info, so
        // the info is added for the ad's video URL before the controller is built.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getVideoUrl()), video); // the host's part
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        // -1 is MATCH_PARENT for both width and height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(RelativeLayout.BELOW, 7);
        params.setMargins(2, 2, 2, 2);
        root.addView(parent = new FrameLayout(activity), params);
        box = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "df_video_detail"), parent, false);
        parent.addView(box);
        activity.setContentView(root);
        c = new NativeVideoDetailController(activity, box, false, null, ad, null, true);
        c.bindData(ad, null, false);
        idle(0);
    }

    <T extends View> T v(String id) {
        return box.findViewById(ResourceUtils.getId(activity, "df_video_" + id));
    }

    void idle(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
