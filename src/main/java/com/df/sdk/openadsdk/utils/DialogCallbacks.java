/*
 * Pairs a caller's key with the listener that must hear a dialog's result. register stores the
 * listener, and each notify method removes it under the class lock before calling it outside that
 * lock.
 */
package com.df.sdk.openadsdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The listeners waiting for a dialog's answer from the delegate screen, under their caller's key;
 * each is told once.
 */
public class DialogCallbacks {
    private static final Map<String, Listener> listeners = new HashMap<>();

    /**
     * A second register under the same key replaces the first listener, which then hears nothing.
     */
    public static synchronized void register(String key, Listener listener) {
        listeners.put(key, listener);
    }

    public static void notifyConfirm(String key) {
        Listener listener = take(key);
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public static void notifyDeny(String key) {
        Listener listener = take(key);
        if (listener != null) {
            listener.onDeny();
        }
    }

    public static void notifyCancel(String key) {
        Listener listener = take(key);
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Because lookup also removes the entry, a later notify for the same key, or a second answer,
     * does nothing.
     */
    private static synchronized Listener take(String key) {
        return listeners.remove(key);
    }

    public interface Listener {
        void onConfirm();

        void onDeny();

        void onCancel();
    }
}
