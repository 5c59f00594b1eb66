/*
 * Builds on TTBaseVideoActivity: once the base has set up an ad, it hides the skip and mute
 * controls and makes close report onAdClose, release the player and finish. When the video ends,
 * it reports onVideoComplete, reads the reward name and amount from the ad's JSON, and hands them
 * either to the multi-process callback on the executor or to the local listener, then shows close.
 */
package com.df.sdk.openadsdk.activity;

import android.os.Bundle;
import android.view.View;

import com.df.sdk.openadsdk.multipro.MultiProcessConfig;
import com.df.sdk.openadsdk.utils.ResourceUtils;
import com.df.sdk.openadsdk.utils.ViewUtils;

/**
 * The reward video ad: it can't be skipped or muted; the video's end gives the ad's reward
 * ("reward_name", "reward_amount") and lets it be closed.
 */
public class TTRewardVideoActivity extends TTBaseVideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an ad, none of the controls below are set up.
        if (adInfo == null) {
            return;
        }
        ViewUtils.hide(findViewById(ResourceUtils.getIdResId(this, "df_skip")));
        ViewUtils.hide(findViewById(ResourceUtils.getIdResId(this, "df_mute_btn")));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEvent("onAdClose");
                releaseResources();
                finish();
            }
        });
    }

    @Override
    String tag() {
        return "rewarded_video";
    }

    @Override
    void sendMultiProcessEvent(final String event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getCallbackBridge(1).executeFullVideoCallback(event);
            }
        });
    }

    @Override
    void onVideoComplete() {
        sendEvent("onVideoComplete");
        // optString and optInt give "" and 0 when the ad has no reward fields.
        String rewardName = adInfo.toJson().optString("reward_name");
        int rewardAmount = adInfo.toJson().optInt("reward_amount");
        // With multiple processes, the reward goes through the executor; otherwise only a set
        // listener hears it, and without one the reward is not reported.
        if (MultiProcessConfig.isEnabled()) {
            executor.execute(new RewardCallbackTask(this, rewardName, true, rewardAmount, ""));
        } else if (adInteractionListener != null) {
            adInteractionListener.onRewardVerify(true, rewardAmount, rewardName);
        }
        ViewUtils.show(closeButton);
    }
}
