/*
 * Routes every click on the view it is attached to into the video activity's shared click handler.
 */
package com.df.sdk.openadsdk.activity;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final TTBaseVideoActivity activity;

    ActionClickListener(TTBaseVideoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.handleClick(view);
    }
}
