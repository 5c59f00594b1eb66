/*
 * Toggles the full-screen video's mute state on click, swapping the button icon and passing the
 * new state to the audio controller.
 */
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
        String iconName;
        // The icon is picked from the state before the flip: isMuted true selects df_unmute, then
        // the flag becomes false and the controller is unmuted.
        if (this.activity.isMuted) {
            iconName = "df_unmute";
        } else {
            iconName = "df_mute";
        }
        this.activity.muteButton.setImageResource(ResourceUtils.getDrawableResId(this.activity, iconName));
        this.activity.isMuted = !this.activity.isMuted;
        this.activity.audioController.setMuted(this.activity.isMuted);
    }
}
