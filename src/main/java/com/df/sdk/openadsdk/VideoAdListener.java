package com.df.sdk.openadsdk;

/**
 * What a video ad's screen tells the app that showed it, its download's states included.
 */
public interface VideoAdListener extends TTAppDownloadListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onSkippedVideo();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
}
