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
import android.support.v4.content.FileProvider;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Downloads one app file over HTTP into the app's files (df_download/), on a thread of its own.
 * Each click (startDownload) starts it, pauses it, goes on from where it stopped, or opens the app:
 * its installer (through the app's FileProvider) when downloaded, the app once installed. A start
 * asks for storage permission and, off Wi-Fi, for a confirmation, through the delegate screen. The
 * listener hears each state on the main thread while the view that shows it is attached. The
 * handlers of every screen that shows one file share its download, so a URL is fetched once at a
 * time wherever it is tapped, and each screen's listener hears its states.
 */
class HttpDownloadHandler implements DownloadHandler {
    private static final int IDLE = 0, ACTIVE = 1, PAUSED = 2, FAILED = 3, FINISHED = 4, INSTALLED = 5;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The downloads of this process, by file.
     */
    private static final Map<String, Download> downloads = new HashMap<>();

    private final Context context;

    private final String url;

    private final String appName;

    private final File file;

    private final Download download;

    private TTAppDownloadListener listener;

    private AdInfo adInfo;

    private String tag;

    private EventListener eventListener;

    private boolean attached = true;

    private boolean asking;

    HttpDownloadHandler(Context context, String url, String appName) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.appName = appName;
        String name = Uri.parse(url).getLastPathSegment();
        file = new File(new File(context.getFilesDir(), "df_download"), name == null ? "app.apk" : name);
        synchronized (downloads) {
            if (!downloads.containsKey(file.getPath())) {
                downloads.put(file.getPath(), new Download());
            }
            download = downloads.get(file.getPath());
        }
        download.handlers.add(this);
    }

    @Override
    public void startDownload() {
        // A click that the event listener's own click handling makes is the one being handled.
        if (asking) {
            return;
        }
        String label = download.state == ACTIVE ? "click_pause" : download.state == PAUSED ? "click_continue"
                : download.state >= FINISHED ? "click_open" : "click_start";
        if (eventListener != null) {
            asking = true;
            boolean unreported = eventListener.onEvent(1, adInfo, tag, label, null);
            asking = false;
            if (unreported) {
                EventReporter.reportEvent(context, adInfo, tag, label);
            }
        }
        if (download.state == ACTIVE) {
            download.state = PAUSED;
            tell();
        } else if (download.state == PAUSED) {
            begin();
        } else if (download.state >= FINISHED) {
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
        download.state = ACTIVE;
        final int run = ++download.runs;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (download) {
                    fetch(run);
                }
            }
        }).start();
    }

    /**
     * Goes on from the bytes already in the file where the server answers the range. One run at
     * a time: a paused run ends before the next one writes.
     */
    private void fetch(int run) {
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
            download.totalBytes = have + connection.getContentLength();
            download.currBytes = have;
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file, have > 0);
            byte[] buffer = new byte[8192];
            for (int n; download.state == ACTIVE && run == download.runs && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                download.currBytes += n;
                tell();
            }
            out.close();
            in.close();
            connection.disconnect();
            if (download.state == ACTIVE && run == download.runs) {
                // A connection that ends short of the length fails; a later tap goes on from there.
                download.state = download.currBytes < download.totalBytes ? FAILED : FINISHED;
                tell();
                checkInstalled();
            }
        } catch (IOException e) {
            Logger.error("HttpDownloadHandler", "download " + url, e);
            if (run == download.runs) {
                download.state = FAILED;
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
        if (download.state == FINISHED && installedPackage() != null) {
            download.state = INSTALLED;
            tell();
        }
    }

    private void open() {
        checkInstalled();
        Intent intent = download.state == INSTALLED ? context.getPackageManager().getLaunchIntentForPackage(installedPackage())
                : new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".df.fileprovider", file),
                        "application/vnd.android.package-archive").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent != null) {
            try {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (RuntimeException e) {
                Logger.error("HttpDownloadHandler", "open " + file, e);
            }
        }
    }

    /**
     * Tells the listener of each screen of this download the present state.
     */
    private void tell() {
        synchronized (download.handlers) {
            for (HttpDownloadHandler handler : download.handlers) {
                handler.tellListener();
            }
        }
    }

    /**
     * Tells this screen's listener the present state, on the main thread.
     */
    private void tellListener() {
        final int now = download.state;
        final long total = download.totalBytes;
        final long curr = download.currBytes;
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
        tellListener();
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
        tellListener();
    }

    @Override
    public void setEventListener(AdInfo adInfo, String tag, EventListener listener) {
        this.adInfo = adInfo;
        this.tag = tag;
        this.eventListener = listener;
    }

    /**
     * One file's download, shared by the handlers of the screens that show it.
     */
    private static class Download {
        final Set<HttpDownloadHandler> handlers = Collections.synchronizedSet(
                Collections.newSetFromMap(new WeakHashMap<HttpDownloadHandler, Boolean>()));

        volatile int state = IDLE;

        volatile int runs;

        long totalBytes;

        long currBytes;
    }
}
