package com.df.sdk.openadsdk.activity;

import android.view.View;

import com.df.sdk.openadsdk.utils.ResourceUtils;

class MuteToggleListener implements View.OnClickListener {
    final TTFullScreenVideoActivity activity;

    MuteToggleListener(TTFullScreenVideoActivity fullScreenVideoActivity) {
        this.activity = fullScreenVideoActivity;
    }

    @Override
    public void onClick(View view) {
        TTFullScreenVideoActivity rewardActivity = this.activity;
        String iconName;
        // The icon is picked from the old state, then the flag flips and the audio follows. For
        // example: muted gives the unmute icon, then the flag becomes false and audio is unmuted.
        if (rewardActivity.isMuted) {
            iconName = "df_unmute";
        } else {
            iconName = "df_mute";
        }
        int i = ResourceUtils.getDrawableResId(rewardActivity, iconName);
        this.activity.muteButton.setImageResource(i);
        this.activity.isMuted = !this.activity.isMuted;
        this.activity.audioController.setMuted(this.activity.isMuted);
    }
}
