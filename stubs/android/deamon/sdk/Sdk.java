package android.deamon.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the daemon SDK (not served here), which keeps the app's process alive on a phone;
 * under Robolectric there is nothing to keep, so it only logs its start.
 */
public class Sdk {

    public static void init(Context context) {
        Log.i("DaemonSdk", "init " + context.getPackageName());
    }
}
