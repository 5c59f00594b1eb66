/*
 * Delivers a reward result (its name, verification flag, amount and user id) to callback bridge 0
 * of the reward activity when run. Any Throwable from the bridge is logged, not rethrown, so the
 * running thread continues.
 */
package com.df.sdk.openadsdk.activity;

import com.df.sdk.openadsdk.utils.Logger;

class RewardCallbackTask implements Runnable {
    final TTRewardVideoActivity activity;

    final int rewardAmount;

    final String rewardName;

    final boolean rewardVerify;

    final String userId;

    RewardCallbackTask(TTRewardVideoActivity activity, String rewardName, boolean rewardVerify, int rewardAmount, String userId) {
        this.activity = activity;
        this.rewardName = rewardName;
        this.rewardVerify = rewardVerify;
        this.rewardAmount = rewardAmount;
        this.userId = userId;
    }

    @Override
    public void run() {
        try {
            this.activity.getCallbackBridge(0).executeRewardVideoCallback(this.rewardName, this.rewardVerify, this.rewardAmount, this.userId);
        } catch (Throwable e) {
            Logger.error("TTRewardVideoActivity", "executeRewardVideoCallback execute throw Exception : ", e);
        }
    }
}
