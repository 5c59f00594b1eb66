/*
 * Robolectric tests follow ads shown by name through the shared DfAdsTest helpers into the in-app
 * landing page, the download flow and the delegate permission screen, against the backend that
 * start launches before each test and stop shuts down after. Each test shows an ad, clicks it, and
 * then feeds WebView, permission and dialog callbacks by hand through shadows. It then waits on
 * the main looper or on named events through waitFor for the screens to react. Downloads land in
 * df_download under the app's files folder, and file sizes and button texts show whether a
 * transfer broke, resumed or finished.
 */
package com.android.ad;

import static com.android.ad.DfAdsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.df.sdk.openadsdk.activity.TTDelegateActivity;
import com.selbera.szzl.UnityPlayerActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The landing page, downloads and the delegate screen, reached from ads shown by name and clicked. */
@RunWith(RobolectricTestRunner.class)
public class DfLandingDownloadTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the interstitial screen that landing opened, so failedDownloadGoesOnFromEitherScreen
     * can reach its end card after the landing page is on top.
     */
    Activity video;

    @Before
    public void start() throws Exception {
        // Clearing the static root cache before each test makes the provider rebuild its roots for
        // this test's application, so content URIs such as the install intent's resolve against
        // the current files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache"); // it keeps the first test's files folder
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        startBackend();
        // The game activity built here is the host that the splash part of landingPage loads and
        // shows into.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Fakes a connected active network of Wi-Fi type when on and mobile type otherwise; the two
     * tests that expect no confirmation dialog switch it on, and the test that answers dialogs
     * switches it off.
     */
    void wifi(boolean on) {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, true));
    }

    /** The interstitial's landing page, opened by a tap on its video. */
    Activity landing() throws Exception {
        video = show("interstitial", "interstitial");
        view(video, "df_video_surface").performClick();
        return screen();
    }

    /** Lets the main looper run until the button reads text (10 s at most). */
    static void awaitText(TextView button, String text) throws InterruptedException {
        // Each round first flushes posted main-thread work and then rechecks the text, and the
        // sleep in the update clause gives background download threads time between rounds.
        for (int i = 0; i < 200 && !button.getText().toString().equals(text); i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Repeating the check after the loop turns a timeout into a failure that shows the
        // expected and the actual text.
        assertEquals(text, button.getText().toString());
    }

    /**
     * The id must name a TextView, or the cast fails.
     */
    static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    @Test
    public void landingPage() throws Exception {
        Activity page = landing();
        WebView web = (WebView) view(page, "df_browser_webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/df_landing/df1001"));
        // The shadow WebView runs no page, so the client callbacks are called by hand to drive the
        // progress bar, the title and the finish event.
        shadowOf(web).getWebViewClient().onPageStarted(web, "", null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, ((ProgressBar) view(page, "df_browser_progress")).getProgress());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "df1001 page");
        assertEquals("df1001 page", text(page, "df_titlebar_title"));
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertEquals(View.GONE, view(page, "df_browser_progress").getVisibility());
        waitFor("load_finish");
        // With history the back button goes back inside the WebView and keeps the page open;
        // without it, the same button finishes the activity.
        shadowOf(web).setCanGoBack(true);
        view(page, "df_titlebar_back").performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        view(page, "df_titlebar_back").performClick();
        assertTrue(page.isFinishing());
        // A fresh page built from the same intent is needed because the previous one is already
        // finishing, which leaves the close button to be tested separately.
        page = Robolectric.buildActivity(page.getClass(), page.getIntent()).setup().get();
        view(page, "df_titlebar_close").performClick();
        assertTrue(page.isFinishing());

        ads().loadSplash(game, "splash", listener); // its landing page comes with the ad's id only
        waitFor("onSplashLoaded");
        FrameLayout container = new FrameLayout(game);
        ads().showSplash("splash", container);
        shadowOf(Looper.getMainLooper()).idle();
        container.getChildAt(0).performClick();
        page = screen();
        // The title is polled until it is filled, and only then is the loaded URL checked for the
        // splash ad's id, df1003.
        for (int i = 0; i < 200 && text(page, "df_titlebar_title").isEmpty(); i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf((WebView) view(page, "df_browser_webview")).getLastLoadedUrl().endsWith("/df_landing/df1003"));

        // An intent whose ad_id matches no ad must end on the error page, whose text carries the
        // code 0.
        page = Robolectric.buildActivity(page.getClass(), new Intent().putExtra("ad_id", "unknown")).setup().get();
        for (int i = 0; i < 200 && view(page, "df_error_page").getVisibility() != View.VISIBLE; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("页面加载失败（0）", text(page, "df_error_page"));
    }

    @Test
    public void downloadFromTheVideoScreen() throws Exception {
        // With write permission granted and Wi-Fi on, the first click starts the download with no
        // permission screen or dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wifi(true);
        Activity screen = show("reward", "reward");
        View video = view(screen, "df_video_surface");
        video.performClick(); // click_start: the screen's own click
        waitFor("\"click\"");
        waitFor("onDownloadActive");
        // Judging by the events awaited, each later click on the video toggles the running
        // download: the second pauses it and the third continues it.
        video.performClick();
        waitFor("click_play_pause");
        waitFor("onDownloadPaused");
        video.performClick();
        waitFor("click_play_continue");
        waitFor("onDownloadFinished");
        File file = new File(app.getFilesDir(), "df_download/df1002.apk");
        // 256 * 1024 bytes is the full archive, so the file on disk being complete shows that the
        // pause did not lose data.
        assertEquals(256 * 1024, file.length());
        PackageInfo game = new PackageInfo();
        game.packageName = "com.df.blocks";
        // The file is registered as the archive of a package that is then installed, so the focus
        // change lets the screen see the install, and the next click opens the app.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), game);
        shadowOf(app.getPackageManager()).installPackage(game);
        screen.onWindowFocusChanged(true);
        waitFor("onInstalled");
        video.performClick();
        waitFor("click_play_open");
    }

    @Test
    public void failedDownloadGoesOnFromEitherScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wifi(true);
        Activity page = landing();
        // The backend's /df_app/ handler is replaced so that the first transfer breaks partway
        // through.
        backend.server.removeContext("/df_app/");
        backend.server.createContext("/df_app/", new HttpHandler() { // the first connection breaks at 32 KB
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every digit in the Range header is kept, so "bytes=32768-" gives 32768; the
                // handler needs each request, the first one too, to carry a Range header, and
                // reads 0 from the first.
                int from = Integer.parseInt(exchange.getRequestHeaders().getFirst("Range").replaceAll("\\D", ""));
                // From 0 it answers 200 and declares 262144 bytes but writes only 32768, so the
                // client sees a short body; from 32768 it answers 206 and writes the remaining
                // 229376 bytes, which makes the file whole.
                exchange.sendResponseHeaders(from > 0 ? 206 : 200, 256 * 1024 - from);
                exchange.getResponseBody().write(new byte[from > 0 ? 256 * 1024 - from : 32 * 1024]);
                exchange.close();
            }
        });
        TextView button = (TextView) view(page, "df_browser_download_btn");
        button.performClick();
        awaitText(button, "下载失败");
        File file = new File(app.getFilesDir(), "df_download/df1001.apk");
        // The broken transfer leaves its first 32 KB on disk, and that is what the resume builds
        // on.
        assertEquals(32 * 1024, file.length());
        // The interstitial's end card links the same app: the one download goes on, heard on both screens.
        String url = backend.url() + "/df_app/df1001.apk";
        // The end card's listener gets the same URL the landing page used, so the transfer goes on
        // from the kept 32 KB and the landing button follows it.
        shadowOf((WebView) view(video, "df_end_card")).getDownloadListener().onDownloadStart(url, "", "", "", 0);
        awaitText(button, "点击安装");
        waitFor("interstitial onDownloadFinished");
        assertEquals(256 * 1024, file.length());
        // Once finished, the button starts an install intent whose data is a FileProvider content
        // URI with a read grant, not a file path.
        button.performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content://" + app.getPackageName() + ".df.fileprovider/df_download/df1001.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadFromTheLandingPageAsksFirst() throws Exception {
        wifi(false);
        Activity page = landing();
        TextView button = (TextView) view(page, "df_browser_download_btn");
        // Each pass clicks the button once and answers the resulting screen or dialog in a
        // different way; after the grant pass the permission stays granted, so the later passes go
        // straight to the dialog.
        String[] answers = {"deny", "grant", "cancel", "yes"};
        for (String answer : answers) {
            button.performClick();
            Activity delegate = screen();
            if (answer.equals("deny") || answer.equals("grant")) {
                String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // In the results array, 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
                delegate.onRequestPermissionsResult(1, asked, new int[] {answer.equals("grant") ? 0 : -1});
                if (answer.equals("grant")) {
                    // The result callback alone does not change what the shadow application
                    // reports for the permission, so the grant is recorded separately before the
                    // delegate screen is fetched again.
                    shadowOf(app).grantPermissions(asked);
                    delegate = screen();
                }
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (answer.equals("cancel")) {
                dialog.cancel();
            } else if (!answer.equals("deny")) {
                // On the grant pass the negative button is pressed, so that pass, like deny and
                // cancel, leaves the button at its download text; only the positive answer on the
                // yes pass starts the transfer.
                dialog.getButton(answer.equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(answer, delegate.isFinishing());
            // Every answer must finish the delegate screen; only yes moves the button to its
            // downloading text.
            awaitText(button, answer.equals("yes") ? "下载中..." : "立即下载");
        }
        awaitText(button, "点击安装");
        WebView web = (WebView) view(page, "df_browser_webview");
        String url = backend.url() + "/df_app/df1001.apk";
        shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "", 0); // the same URL: the same handler opens it
        Intent install = shadowOf(app).getNextStartedActivity();
        // The second start for a finished file opens an ACTION_VIEW install intent instead of
        // downloading again.
        assertEquals(Intent.ACTION_VIEW, install.getAction());

        final boolean[] ran = new boolean[1];
        // The phone-state request is denied, yet the runnable must still run, which shows that the
        // callback runs on denial as well as on grant.
        TTDelegateActivity.requestPhoneState(app, new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        Activity delegate = screen();
        delegate.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {-1});
        assertTrue(delegate.isFinishing());
        // Waits on a plain sleep, up to 100 rounds of 20 ms, without idling the looper.
        for (int i = 0; i < 100 && !ran[0]; i++) {
            Thread.sleep(20);
        }
        assertTrue(ran[0]);
    }
}
