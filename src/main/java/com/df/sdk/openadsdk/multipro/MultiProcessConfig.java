package com.df.sdk.openadsdk.multipro;

/**
 * Whether the SDK's screens run apart from the app's listeners: then their events go through the
 * callback bridges instead of to the listener itself. Off unless the app turns it on.
 */
public class MultiProcessConfig {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        MultiProcessConfig.enabled = enabled;
    }
}
