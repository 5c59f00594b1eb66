package com.df.sdk.openadsdk.download;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.df.sdk.openadsdk.TTAppDownloadListener;
import com.df.sdk.openadsdk.activity.TTDelegateActivity;
import com.df.sdk.openadsdk.core.model.AdInfo;
import com.df.sdk.openadsdk.core.permission.PermissionCallback;
import com.df.sdk.openadsdk.downloadnew.core.DownloadHandler;
import com.df.sdk.openadsdk.event.EventReporter;
import com.df.sdk.openadsdk.utils.DialogCallbacks;
import com.df.sdk.openadsdk.utils.Logger;
import com.df.sdk.openadsdk.utils.PermissionCallbackRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one app file over HTTP into the app's files (df_download/), on a thread of its own.
 * Each click (startDownload) starts it, pauses it, goes on from where it stopped, or opens the app:
 * its installer when downloaded, the app once installed. A start asks for storage permission and,
 * off Wi-Fi, for a confirmation, through the delegate screen. The listener hears each state on the
 * main thread while the view that shows it is attached.
 */
class HttpDownloadHandler implements DownloadHandler {
    private static final int IDLE = 0, ACTIVE = 1, PAUSED = 2, FAILED = 3, FINISHED = 4, INSTALLED = 5;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;

    private final String url;

    private final String appName;

    private final File file;

    private TTAppDownloadListener listener;

    private AdInfo adInfo;

    private String tag;

    private EventListener eventListener;

    private volatile int state = IDLE;

    private volatile int runs;

    private long totalBytes;

    private long currBytes;

    private boolean attached = true;

    private boolean asking;

    HttpDownloadHandler(Context context, String url, String appName) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.appName = appName;
        String name = Uri.parse(url).getLastPathSegment();
        file = new File(new File(context.getFilesDir(), "df_download"), name == null ? "app.apk" : name);
    }

    @Override
    public void startDownload() {
        // A click that the event listener's own click handling makes is the one being handled.
        if (asking) {
            return;
        }
        String label = state == ACTIVE ? "click_pause" : state == PAUSED ? "click_continue"
                : state >= FINISHED ? "click_open" : "click_start";
        if (eventListener != null) {
            asking = true;
            boolean unreported = eventListener.onEvent(1, adInfo, tag, label, null);
            asking = false;
            if (unreported) {
                EventReporter.reportEvent(context, adInfo, tag, label);
            }
        }
        if (state == ACTIVE) {
            state = PAUSED;
            tell();
        } else if (state == PAUSED) {
            begin();
        } else if (state >= FINISHED) {
            open();
        } else {
            askThenBegin();
        }
    }

    private void askThenBegin() {
        final String key = "download " + url;
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            confirmThenBegin(key);
            return;
        }
        PermissionCallbackRegistry.register(key, new PermissionCallback() {
            @Override
            public void onGranted() {
                confirmThenBegin(key);
            }

            @Override
            public void onDenied(String permission) {
                tell();
            }
        });
        TTDelegateActivity.requestPermissions(context, key, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private void confirmThenBegin(String key) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.getType() == ConnectivityManager.TYPE_WIFI) {
            begin();
            return;
        }
        DialogCallbacks.register(key, new DialogCallbacks.Listener() {
            @Override
            public void onConfirm() {
                begin();
            }

            @Override
            public void onDeny() {
                tell();
            }

            @Override
            public void onCancel() {
                tell();
            }
        });
        TTDelegateActivity.showDialog(context, key, "下载提示", "当前不是 Wi-Fi 网络，确定下载" + (appName == null ? "" : appName) + "吗？");
    }

    private void begin() {
        state = ACTIVE;
        final int run = ++runs;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(run);
            }
        }).start();
    }

    /**
     * Goes on from the bytes already in the file where the server answers the range. One run at
     * a time: a paused run ends before the next one writes.
     */
    private synchronized void fetch(int run) {
        try {
            file.getParentFile().mkdirs();
            long have = file.exists() ? file.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Range", "bytes=" + have + "-");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            have = code == HttpURLConnection.HTTP_PARTIAL ? have : 0;
            totalBytes = have + connection.getContentLength();
            currBytes = have;
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file, have > 0);
            byte[] buffer = new byte[8192];
            for (int n; state == ACTIVE && run == runs && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                currBytes += n;
                tell();
            }
            out.close();
            in.close();
            connection.disconnect();
            if (state == ACTIVE && run == runs) {
                state = FINISHED;
                tell();
                checkInstalled();
            }
        } catch (IOException e) {
            Logger.error("HttpDownloadHandler", "download " + url, e);
            if (run == runs) {
                state = FAILED;
                tell();
            }
        }
    }

    private String installedPackage() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo archive = packageManager.getPackageArchiveInfo(file.getPath(), 0);
        try {
            return archive == null ? null : packageManager.getPackageInfo(archive.packageName, 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private void checkInstalled() {
        if (state == FINISHED && installedPackage() != null) {
            state = INSTALLED;
            tell();
        }
    }

    private void open() {
        checkInstalled();
        Intent intent = state == INSTALLED ? context.getPackageManager().getLaunchIntentForPackage(installedPackage())
                : new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        if (intent != null) {
            try {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (RuntimeException e) {
                Logger.error("HttpDownloadHandler", "open " + file, e);
            }
        }
    }

    /**
     * Tells the listener the present state, on the main thread.
     */
    private void tell() {
        final int now = state;
        final long total = totalBytes;
        final long curr = currBytes;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || !attached) {
                    return;
                }
                String name = file.getName();
                if (now == IDLE) {
                    listener.onIdle();
                } else if (now == ACTIVE) {
                    listener.onDownloadActive(total, curr, name, appName);
                } else if (now == PAUSED) {
                    listener.onDownloadPaused(total, curr, name, appName);
                } else if (now == FAILED) {
                    listener.onDownloadFailed(total, curr, name, appName);
                } else if (now == FINISHED) {
                    listener.onDownloadFinished(total, name, appName);
                } else {
                    listener.onInstalled(name, appName);
                }
            }
        });
    }

    @Override
    public void onViewAttached() {
        attached = true;
        tell();
    }

    @Override
    public void onViewDetached() {
        attached = false;
    }

    /**
     * The window comes back, from the installer say: the app may be installed now.
     */
    @Override
    public void onWindowFocusGained() {
        checkInstalled();
    }

    /**
     * The download goes on without the window.
     */
    @Override
    public void onWindowFocusLost() {
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        this.listener = listener;
        tell();
    }

    @Override
    public void setEventListener(AdInfo adInfo, String tag, EventListener listener) {
        this.adInfo = adInfo;
        this.tag = tag;
        this.eventListener = listener;
    }
}
