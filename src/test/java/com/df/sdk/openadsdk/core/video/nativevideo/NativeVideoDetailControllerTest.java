/*
 * Robolectric tests drive a native video detail screen built by the VideoScreen base, showing ads
 * from inline JSON with a fake 10-second media. They check the result through view texts and
 * visibility letters. The test class also serves as the DownloadHandler and appends one letter per
 * window callback it receives, so the order of attach, detach and focus events can be checked as a
 * string.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.df.sdk.openadsdk.core.model.AdInfo;
import com.df.sdk.openadsdk.downloadnew.core.DownloadHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoDetailControllerTest extends VideoScreen implements DownloadHandler {
    /**
     * A 10000 ms duration with no preparation delay, so the times and progress in these tests are
     * fractions of 10 s.
     */
    private final MediaInfo video = new MediaInfo(10000, 0);
    private String calls = "";

    private void show(String json) throws Exception {
        // Each ad gets video_url "v" so that playback uses the fake media above.
        show(new AdInfo(new JSONObject(json).put("video_url", "v")), video);
    }

    /** The views' texts, or V/I/G for their visibility. */
    private String look(String... ids) {
        String look = "";
        for (String id : ids) {
            View view = v(id);
            look += (view instanceof TextView ? ((TextView) view).getText() : "VIG".charAt(view.getVisibility() / 4)) + " ";
        }
        return look.trim();
    }

    @Test
    public void bindsTheAd() throws Exception {
        show("{'title':'Tt','interaction_type':4,'icon_url':'http://127.0.0.1:1/i'}");
        // With an icon URL the image icon shows; without one, the letter icon shows the first
        // letter of source, or of app_name when only that is given.
        assertEquals("V Tt 立即下载", look("ad_icon", "ad_name", "ad_button"));
        show("{'source':'Src','title':'Tt','interaction_type':5}");
        assertEquals("S Src 立即拨打", look("ad_icon_text", "ad_name", "ad_button"));
        c.bindData(new AdInfo(new JSONObject("{'app_name':'App'}")), null, false);
        assertEquals("A 查看详情", look("ad_icon_text", "ad_button"));
    }

    @Test
    public void controlsShowOnTouchHideAndFollowProgress() throws Exception {
        show("{}");
        box.performClick();
        assertEquals("V", look("ad_bottom_layout"));
        idle(2600);
        // A touch shows the bottom controls; 2.6 s later they hide again and the thin progress bar
        // reads 25.
        assertEquals("G 25", look("ad_bottom_layout") + " " + ((ProgressBar) v("progress")).getProgress());
        c.updateProgress(5000, 10000);
        SeekBar seekBar = v("seekbar");
        // 5000 of 10000 ms reads 00:05 played, 00:10 in total and 50 on the seek bar.
        assertEquals("00:05 00:10 50", look("time_play", "time_left_time") + " " + seekBar.getProgress());
        seekBar.setProgress(70);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(0);
        // Dropping the seek bar at 70 seeks to 7000 ms, shown as 00:07 after the looper runs.
        assertEquals("00:07", look("time_play"));
    }

    /**
     * Gives the box height, the parent's top margin and BELOW rule, and the size and color of the
     * time text, so the full-screen and inline layouts can be compared.
     */
    private String sizes() {
        TextView time = v("time_play");
        RelativeLayout.LayoutParams outer = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        return box.getLayoutParams().height + " " + outer.topMargin + " " + outer.getRules()[RelativeLayout.BELOW]
                + " " + time.getTextSize() + " " + Integer.toHexString(time.getCurrentTextColor());
    }

    @Test
    public void fullScreenCloseBackAndRetry() throws Exception {
        show("{}");
        String inline = sizes();
        v("ad_full_screen").performClick();
        // In full screen the box fills its parent (-1), the margin and the BELOW rule drop to 0,
        // and the time text changes size and color.
        assertEquals("-1 0 0 14.0 ffe0e0e0", sizes());
        v("ad_full_screen").performClick();
        assertEquals(inline, sizes());
        v("ad_full_screen").performClick();
        v("fullscreen_back").performClick();
        // Leaving full screen by the same button or by the back button both restore the inline
        // values exactly.
        assertEquals(inline, sizes());

        c.showPlayError();
        v("retry").performClick();
        // Retry after an error shows the spinner and hides the retry view; once the looper runs,
        // the loading layout is hidden.
        assertEquals("V G", look("loading_progress", "loading_retry"));
        idle(0);
        assertEquals("G", look("loading_layout"));
        v("close").performClick();
        assertEquals(View.GONE, box.getVisibility());
        v("back").performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void playErrorResetAndCover() throws Exception {
        video.scheduleErrorAtOffset(1000, 1, 0);
        show("{}");
        idle(1000);
        // The error scheduled at 1000 ms shows the retry view instead of the spinner.
        assertEquals("V G", look("loading_retry", "loading_progress"));
        c.onReset();
        assertEquals(View.GONE + " 00:00", box.getVisibility() + " " + look("time_play"));
        ViewGroup.LayoutParams cover = c.coverImage.getLayoutParams();
        new CoverImageCallback(c).onBitmapLoaded(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        // A portrait cover of 100x200 fills the height (-1); a landscape 200x100 cover gets a
        // height of the screen width times 100/200.
        assertEquals(-1, cover.height);
        new CoverImageCallback(c).onBitmapLoaded(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, cover.height);
    }

    @Test
    public void windowChangesReachTheDownloaderOnceEach() throws Exception {
        show("{}");
        c.downloader = this;
        ViewGroup group = (ViewGroup) box;
        // The last child of the box is the view whose window callbacks reach the downloader.
        View window = group.getChildAt(group.getChildCount() - 1);
        window.onStartTemporaryDetach();
        group.removeView(window);
        group.addView(window);
        window.onFinishTemporaryDetach();
        window.onWindowFocusChanged(true);
        window.onWindowFocusChanged(false);
        // A temporary detach plus an actual removal must give one d, a re-add plus the end of the
        // temporary detach one a, and the two focus changes g then l.
        assertEquals("dagl", calls);
    }

    /**
     * DownloadHandler methods that these tests do not use are left empty; only the four window
     * callbacks record a letter.
     */
    public void startDownload() {
    }

    public void onViewAttached() {
        calls += "a";
    }

    public void onViewDetached() {
        calls += "d";
    }

    public void onWindowFocusGained() {
        calls += "g";
    }

    public void onWindowFocusLost() {
        calls += "l";
    }

    public void setDownloadListener(com.df.sdk.openadsdk.TTAppDownloadListener listener) {
    }

    public void setEventListener(com.df.sdk.openadsdk.core.model.AdInfo adInfo, String tag, EventListener listener) {
    }

    @Test
    public void withoutMarginParamsOrSourceSizeNothingChanges() throws Exception {
        show("{}");
        // Plain LayoutParams have no margins, so entering and leaving full screen must leave the
        // 300 height as it was.
        box.setLayoutParams(new ViewGroup.LayoutParams(-1, 300));
        c.enterFullScreen(parent);
        c.exitFullScreen(parent);
        assertEquals(300, box.getLayoutParams().height);

        ViewGroup.LayoutParams video = c.videoContainer.getLayoutParams();
        c.defaultWidth = 320;
        c.updateContainerSize(true);
        // Without a source size, the default width alone leaves the width at -1.
        assertEquals(-1, video.width);
        c.sourceWidth = 160;
        c.sourceHeight = 90;
        c.updateContainerSize(true);
        // With source 160x90, the height scales to the 320 default width: 320 × 90 / 160 = 180.
        assertEquals("320x180", video.width + "x" + video.height);
    }
}
