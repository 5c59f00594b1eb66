package com.android.ad.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.json.JSONObject;

/**
 * The device's ids and description for the ad requests and events.
 */
public class DeviceInfo {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The IMEI, or "" where READ_PHONE_STATE is not granted or the device has none.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            Logger.logError(e.toString());
            return "";
        }
    }

    /**
     * Made once and kept in the prefs, so it stays the same for the install.
     */
    public static String getDeviceUuid() {
        String uuid = (String) PrefsUtil.get("sp_uuid", "");
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            PrefsUtil.put("sp_uuid", uuid);
        }
        return uuid;
    }

    public static String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        return info.toString();
    }
}
