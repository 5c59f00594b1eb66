package com.android.ad.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.android.ad.AdApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告配置文件管理
 */
public class AdConfigManager {

    // 配置文件更新的时间戳
    private static String updateTime = "";

    private static long interval = 5 * 60 * 1000;

    private static long lastUpdateTime;

    private static String configUrl = "https://aids.adsdk.example/aids_v1";

    public static void setConfigUrl(String url) {
        configUrl = url;
    }

    public static interface UpdateCallback {
        void onResult(boolean success);
    }

    private static Map<String, AdPlace> adPlaces = new LinkedHashMap<>();
    private static JSONObject configJson = new JSONObject();
    private static boolean hasNewConfig;

    public static Map<String, AdPlace> loadAssetConfig(Context context) {
        Map<String, AdPlace> adPlaces = new LinkedHashMap<>();
        try {
            InputStream stream = context.getAssets().open("ad_data.json");
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            JSONObject rootJson = new JSONObject(new String(buffer, "UTF-8"));

            parseAdPlaces(adPlaces, rootJson);

            GtConfig splashGtData = new GtConfig(rootJson.optJSONObject("gt_config"));
            SplashGate.getInstance().setConfig(splashGtData);

            LaunchConfig launchStData = new LaunchConfig(rootJson.optJSONObject("st_config"));
            LaunchSplashTrigger.getInstance().setConfig(launchStData);

        } catch (Exception e) {
            AdEventReporter.onError("ldc", e.toString());
        }
        return adPlaces;
    }

    /**
     * 更新广告配置
     */
    public static void updateConfig(final UpdateCallback callback) {
        long current = System.currentTimeMillis();
        if (current - lastUpdateTime < interval) {
            if (callback != null) {
                Logger.logError("freq limit");
                callback.onResult(true);
            }
            return;
        }
        Logger.logDebug("update ad config");

        HashMap<String, Object> params = new HashMap<>();
        boolean ignoreGeo = "aliyun".equals(AdManager.getGlobalConfig().get("flavor"));
        // aliyun渠道首次更新不获取位置
        if (ignoreGeo) {
            if (PrefsUtil.contains("sp_aliyun_first")) {
                ignoreGeo = false;
            }
            PrefsUtil.put("sp_aliyun_first", true);
        }
        if (!ignoreGeo) {
            LocationManager locationManager = (LocationManager) AdApplication.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getAllProviders();
            Location location = null;
            for (String provider : providers) {
                try {
                    Location loc = locationManager.getLastKnownLocation(provider);
                    if (loc == null) {
                        continue;
                    }
                    if (location == null || loc.getAccuracy() < location.getAccuracy()) {
                        location = loc;
                    }
                } catch (Throwable e) {
                    Logger.logError(e.toString());
                }
            }

            if (location != null) {
                Map<String, Double> geo = new HashMap<>();
                geo.put("lat", location.getLatitude());
                geo.put("lgt", location.getLongitude());
                PrefsUtil.put("sp_geo", location.getLatitude() + ";" + location.getLongitude());
                params.put("geo", geo);
            } else if (PrefsUtil.contains("sp_geo")) {
                Logger.logDebug("use cached geo info!");
                String loc = (String) PrefsUtil.get("sp_geo", "0;0");
                String[] locArray = loc.split(";");
                Map<String, Double> geo = new HashMap<>();
                geo.put("lat", Double.parseDouble(locArray[0]));
                geo.put("lgt", Double.parseDouble(locArray[1]));
                params.put("geo", geo);
            } else {
                Logger.logDebug("not get geo info!");
            }
        } else {
            Logger.logDebug("aliyun not get gps first");
        }

        params.putAll(buildCommonParams());
        final String msg = new JSONObject(params).toString();
        String signEncrypt = Md5Util.md5Short(msg);
        final String key = signEncrypt + Md5Util.md5Short("" + current);
        String msgEncrypt = AesUtils.encrypt(msg, key.substring(10, 10 + 16));
        final Map<String, Object> body = new HashMap<>();
        int cryptType;
        if (msgEncrypt.length() > 0) {
            body.put("msg", key + msgEncrypt);
            cryptType = 1;
        } else {
            body.put("msg", key + msg);
            cryptType = 0;
        }
        body.put("c", cryptType);
        AdHttpClient.postJson(configUrl, body, HeaderUtil.getHeaders(),
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optInt("res_code", 0) != 1) {
                    Logger.logDebug("no config");
                    lastUpdateTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    return;
                }
                interval = response.optLong("interval", 5) * 60 * 1000;
                String dataContent = AesUtils.decrypt(response.optString("data"),
                        key.substring(10, 10 + 16));

                JSONObject data = null;
                try {
                    data = new JSONObject(dataContent);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                if (data == null) {
                    Logger.logError("invalid config");
                    lastUpdateTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    return;
                }
                configJson = data;
                String update_time = data.optString("update_time");

                if (updateTime.equals(update_time)) {
                    Logger.logDebug("no update");
                    lastUpdateTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    return;
                }
                updateTime = update_time;

                try {
                    GtConfig splashGtData = new GtConfig(data.optJSONObject("gt_config"));
                    SplashGate.getInstance().setConfig(splashGtData);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }

                try {
                    LaunchConfig launchStData = new LaunchConfig(data.optJSONObject("st_config"));
                    LaunchSplashTrigger.getInstance().setConfig(launchStData);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }

                try {
                    JSONObject placesJson = data.optJSONObject("ad_place");
                    Map<String, AdPlace> newAdPlaces = new LinkedHashMap<>();
                    parseAdPlaces(newAdPlaces, placesJson);
                    if (newAdPlaces.size() > 0) {
                        adPlaces = newAdPlaces;
                        hasNewConfig = true;
                        Logger.logDebug("new update");
                    } else {
                        Logger.logDebug("empty config");
                    }
                    lastUpdateTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } catch (Exception e) {
                    Logger.logError(e.toString());
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onResult(false);
                }
                Logger.logError("configUtil: " + error.toString());
                AdEventReporter.onError("configUtil", "exception:" + error.toString());
            }
        });
    }

    /**
     * 解析ad_place数组, 按广告位名称存入adPlaces
     */
    private static void parseAdPlaces(Map<String, AdPlace> adPlaces, JSONObject json) {
        if (!json.has("ad_place")) {
            return;
        }
        JSONObject adKey = json.optJSONObject("ad_key");
        JSONArray adArray = json.optJSONArray("ad_place");
        if (adArray != null) {
            for (int i = 0; i < adArray.length(); i++) {
                JSONObject adJson = adArray.optJSONObject(i);
                if (adJson != null) {
                    AdPlace adPlace = new AdPlace(adJson, adKey);
                    adPlaces.put(adPlace.getName(), adPlace);
                }
            }
        }
    }

    public static Map<String, AdPlace> getAdPlaces() {
        hasNewConfig = false;
        return adPlaces;
    }

    private static String devInfo;

    private static Map<String, Object> commonParams;

    private static Map<String, Object> buildCommonParams() {
        if (commonParams == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("app", AdManager.getGlobalConfig().get("lcClassName"));
            params.put("packageName", AdManager.getGlobalConfig().get("packageName"));
            params.put("channel", AdManager.getGlobalConfig().get("flavor"));
            params.put("vc", AdManager.getGlobalConfig().get("versionCode"));
            params.put("powerOnTime", SystemClock.elapsedRealtime());
            params.put("androidId", DeviceInfo.getAndroidId(AdApplication.getContext()));
            params.put("imei", DeviceInfo.getImei(AdApplication.getContext()));
            params.put("devInfo", getDevInfo());
            params.put("uuid", DeviceInfo.getDeviceUuid());
            PackageManager packageManager = AdApplication.getContext().getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo((String) AdManager.getGlobalConfig().get("packageName"), PackageManager.GET_ACTIVITIES);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.ENGLISH);
                params.put("firstInstallTime", format.format(new Date(packageInfo.firstInstallTime)));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            commonParams = params;
        }
        return commonParams;
    }

    public static JSONObject getConfigJson() {
        return configJson;
    }

    public static boolean isNewConfig() {
        return hasNewConfig;
    }

    private static String getDevInfo() {
        if (devInfo == null) {
            devInfo = DeviceInfo.getDeviceInfo();
        }
        return devInfo;
    }
}
