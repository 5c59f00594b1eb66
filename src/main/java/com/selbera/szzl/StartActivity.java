/*
 * Launch screen that asks for phone-state, storage and location permissions, then, once answered,
 * refreshes the ad config and replaces itself with the Unity game activity.
 */
package com.selbera.szzl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.android.ad.AdApplication;

public class StartActivity extends Activity
        implements ActivityCompat.OnRequestPermissionsResultCallback {
    private Handler mHandler = new Handler();

    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        ActivityCompat.requestPermissions(this,
                new String[] {
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 1024);

        // Recorded after the permission request is issued; read only to pad the splash time.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Proceeds on request code 1024 whatever the grant results are.
        if (requestCode == 1024) {
            ((AdApplication)getApplication()).requestConfigRefresh();
            long delay = 0;
            // When taken, keeps the screen up at least one second from onCreate: after 300 ms,
            // delay = 1000 - 300 = 700; at 1000 ms or later, delay = 0.
            if ("qihoo".equals("m4399")) {
                delay = System.currentTimeMillis() - mStartTime;
                if (delay >= 1000) {
                    delay = 0;
                } else {
                    delay = 1000 - delay;
                }
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // finish comes before the next activity starts so Back never returns here; the
                    // zero transition removes the switch animation.
                    finish();
                    startActivity(new Intent(StartActivity.this, UnityPlayerActivity.class));
                    overridePendingTransition(0, 0);
                }
            }, delay);

        }
    }
}
