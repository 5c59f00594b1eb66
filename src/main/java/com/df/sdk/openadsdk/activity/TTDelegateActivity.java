/*
 * Static entry points put a "type" extra, plus a key and the request's data, on an Intent and
 * start this activity through TTAdSdk; onCreate reads the type back and either runs a permission
 * request or shows an OK/Cancel dialog, finishing at once for any other type. A permission request
 * is sent only when some permission is not yet held, and the callback kept in a field waits for
 * onRequestPermissionsResult. Runnables waiting on READ_PHONE_STATE sit in a shared static list
 * guarded by its own lock; GrantTask copies and empties it before running them, so a runnable
 * queued before a GrantTask run is run by it and not again.
 */
package com.df.sdk.openadsdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.df.sdk.openadsdk.TTAdSdk;
import com.df.sdk.openadsdk.core.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A screen with no view of its own that the SDK starts to ask for permissions or to show a
 * dialog; the answer goes to the caller's key (PermissionCallbackRegistry, DialogCallbacks), or,
 * for the SDK's own READ_PHONE_STATE request, to what waited for it. Each answer finishes it.
 */
public class TTDelegateActivity extends Activity {
    /**
     * One background thread for the package, so tasks given to it run one after another in the
     * order they were submitted.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Guarded by synchronizing on the list itself. Each requestPhoneState call adds one runnable
     * and also starts a new activity, so calls made before an answer all queue here.
     */
    private static final List<Runnable> waitingForPhoneState = new ArrayList<>();

    /**
     * Set by ask only when a request is actually sent; onRequestPermissionsResult reports to it.
     */
    private PermissionCallback callback;

    public static void requestPermissions(Context context, String key, String[] permissions) {
        start(context, new Intent().putExtra("type", "permissions").putExtra("key", key).putExtra("permissions", permissions));
    }

    /**
     * next runs, off the main thread, once READ_PHONE_STATE is answered either way.
     */
    public static void requestPhoneState(Context context, Runnable next) {
        synchronized (waitingForPhoneState) {
            waitingForPhoneState.add(next);
        }
        start(context, new Intent().putExtra("type", "phone_state"));
    }

    public static void showDialog(Context context, String key, String title, String message) {
        start(context, new Intent().putExtra("type", "dialog").putExtra("key", key).putExtra("title", title).putExtra("message", message));
    }

    private static void start(Context context, Intent intent) {
        TTAdSdk.startActivity(context, intent.setClass(context, TTDelegateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String key = intent.getStringExtra("key");
        // String.valueOf turns a missing type into "null", so the equals checks below never see
        // null and such an intent falls to finish().
        String type = String.valueOf(intent.getStringExtra("type"));
        if (type.equals("permissions")) {
            ask(intent.getStringArrayExtra("permissions"), new AbortCallback(this, key));
        } else if (type.equals("phone_state")) {
            ask(new String[] {"android.permission.READ_PHONE_STATE"}, new PermissionGrantCallback(this));
        } else if (type.equals("dialog")) {
            new AlertDialog.Builder(this)
                    .setTitle(intent.getStringExtra("title"))
                    .setMessage(intent.getStringExtra("message"))
                    .setPositiveButton(android.R.string.ok, new ConfirmClickListener(this, key))
                    .setNegativeButton(android.R.string.cancel, new DenyClickListener(this, key))
                    .setOnCancelListener(new CancelListener(this, key))
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Checks the permissions in order; at the first one not yet granted, the whole array goes into
     * one request with request code 1. When all are held, onGranted is called at once with no
     * prompt. Example: {CAMERA granted, READ_PHONE_STATE not} requests both.
     */
    private void ask(String[] permissions, PermissionCallback callback) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                this.callback = callback;
                requestPermissions(permissions, 1);
                return;
            }
        }
        callback.onGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // No answer at all (the prompt was dismissed) counts as denied.
        if (grantResults.length == 0) {
            callback.onDenied(null);
            return;
        }
        // Only the first permission not granted, in request order, is reported; later results are
        // not looked at. Example: results {GRANTED, DENIED, DENIED} report permissions[1].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }

    /**
     * Runs what waited for the READ_PHONE_STATE answer.
     */
    static class GrantTask implements Runnable {
        @Override
        public void run() {
            List<Runnable> waiting;
            synchronized (waitingForPhoneState) {
                // Copy and clear under the lock, then run outside it, so a runnable that calls
                // requestPhoneState again can take the lock and is queued for a later GrantTask
                // run instead of this one.
                waiting = new ArrayList<>(waitingForPhoneState);
                waitingForPhoneState.clear();
            }
            for (Runnable next : waiting) {
                next.run();
            }
        }
    }
}
