/*
 * One shared instance from get() receives the activity's lifecycle calls and only logs them;
 * exitConfirm alone acts, running the listener on Exit and doing nothing on Cancel.
 */
package com.df.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Recharge billing SDK (not served here). It takes no payment and answers every
 * purchase as unpaid; it logs the calls that it gets, and its exit confirm is a plain dialog.
 */
public class Recharge {
    private static final String TAG = "Recharge";

    private static final Recharge instance = new Recharge();

    public static Recharge get() {
        return instance;
    }

    public void init(Context context, Map<String, Object> params) {
        Log.i(TAG, "init " + params.get("flavor"));
    }

    public void onCreate(Activity activity, Map<String, Object> params) {
        Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public void handleIntent(Intent intent) {
        Log.i(TAG, "handleIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void exitConfirm(Activity activity, final ExitListener listener) {
        Log.i(TAG, "exitConfirm");
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }
}
