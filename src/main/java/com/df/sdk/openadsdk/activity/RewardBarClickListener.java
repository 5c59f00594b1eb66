/*
 * Handles clicks on the reward video's bar and its parts. It first passes the touch coordinates to
 * the activity, then records whether the bar itself was hit and which view was clicked. It then
 * either runs the shared click handler or sends a part-specific click event.
 */
package com.df.sdk.openadsdk.activity;

import android.content.Context;
import android.view.View;

import com.df.sdk.openadsdk.core.interaction.AdClickListener;
import com.df.sdk.openadsdk.core.model.AdInfo;
import com.df.sdk.openadsdk.utils.ResourceUtils;

class RewardBarClickListener extends AdClickListener {
    final TTBaseVideoActivity activity;

    RewardBarClickListener(TTBaseVideoActivity videoActivity, Context context, AdInfo adInfo, String tag, int type) {
        super(context, adInfo, tag, type);
        this.activity = videoActivity;
    }

    @Override
    public void onViewClick(View view, int x1, int y1, int x2, int y2) {
        this.activity.onRewardBarTouch(view, x1, y1, x2, y2);
        this.activity.isRewardBarView = (view.getId() == ResourceUtils.getIdResId(this.activity, "df_video_reward_bar"));
        this.activity.lastClickedView = view;
        // With no action info, every click goes to handleClick. Otherwise only the score, comment,
        // app name and icon views send events, and other views do nothing further.
        if (this.activity.actionInfo == null) {
            this.activity.handleClick(view);
        } else if (view.getId() == ResourceUtils.getIdResId(this.activity, "df_rb_score")) {
            this.activity.sendClickEvent("click_play_star_level", null);
        } else if (view.getId() == ResourceUtils.getIdResId(this.activity, "df_comment_vertical")) {
            this.activity.sendClickEvent("click_play_star_nums", null);
        } else if (view.getId() == ResourceUtils.getIdResId(this.activity, "df_reward_ad_appname")) {
            this.activity.sendClickEvent("click_play_source", null);
        } else if (view.getId() == ResourceUtils.getIdResId(this.activity, "df_reward_ad_icon")) {
            this.activity.sendClickEvent("click_play_logo", null);
        }
    }
}
