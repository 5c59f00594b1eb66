package com.df.sdk.openadsdk.core;

import android.content.Context;

/**
 * The app's context for the SDK: the application of the process that the SDK runs in.
 */
public class AppContextProvider {
    private static final AppContextProvider instance = new AppContextProvider();

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static AppContextProvider getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return getContext();
    }
}
