package com.df.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.df.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.df.sdk.openadsdk.activity.TTRewardVideoActivity;
import com.df.sdk.openadsdk.core.model.AdInfo;
import com.df.sdk.openadsdk.core.model.ResponseData;
import com.df.sdk.openadsdk.core.net.NetClient;
import com.df.sdk.openadsdk.core.net.ResponseCallback;
import com.df.sdk.openadsdk.multipro.CallbackBridge;

import org.json.JSONObject;

/**
 * The df SDK's entry: init with the app's key, load an ad for a pid from the ad service, show a
 * video ad on its screen.
 */
public class TTAdSdk {
    private static String baseUrl = "https://api.adsdk.example/df_ad";

    private static String appKey;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static boolean init(Context context, String key) {
        appKey = key;
        return isInitSuccess();
    }

    public static boolean isInitSuccess() {
        return !TextUtils.isEmpty(appKey);
    }

    /**
     * Asks the ad service for an ad of the pid; the answer comes on the main thread. The service
     * answers {"code": 0, "ad": {...}}, or another code and a message when it has none.
     */
    public static void loadAd(String pid, final LoadListener listener) {
        NetClient.get(baseUrl + "?app_key=" + Uri.encode(appKey) + "&pid=" + Uri.encode(pid), new ResponseCallback() {
            @Override
            public void onSuccess(ResponseData response) {
                JSONObject ad = null;
                String message = "unreadable answer";
                try {
                    JSONObject json = new JSONObject(response.getContent());
                    ad = json.optJSONObject("ad");
                    message = json.optInt("code") + " " + json.optString("message");
                } catch (Exception e) {
                    ad = null;
                }
                if (ad != null) {
                    listener.onAdLoaded(new AdInfo(ad));
                } else {
                    listener.onError(message);
                }
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code + " " + message);
            }
        });
    }

    /**
     * Asks the ad service for the details of the ad with that id: {"code": 0, "ad": {...}}.
     */
    public static void loadDetails(String adId, ResponseCallback callback) {
        NetClient.get(baseUrl + "?app_key=" + Uri.encode(appKey) + "&id=" + Uri.encode(adId), callback);
    }

    /**
     * Starts the ad's screen, a reward video or a full-screen one; the screen tells listener.
     */
    public static void showVideoAd(Context context, AdInfo adInfo, boolean reward, VideoAdListener listener) {
        CallbackBridge.register(adInfo.getId(), listener);
        startActivity(context, new Intent(context, reward ? TTRewardVideoActivity.class : TTFullScreenVideoActivity.class)
                .putExtra("ad_info", adInfo.toJson().toString()));
    }

    /**
     * Starts one of the SDK's screens; from a context that is no activity, in a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface LoadListener {
        void onAdLoaded(AdInfo adInfo);

        void onError(String message);
    }
}
