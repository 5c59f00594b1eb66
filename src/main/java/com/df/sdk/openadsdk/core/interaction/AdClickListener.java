package com.df.sdk.openadsdk.core.interaction;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import com.df.sdk.openadsdk.core.model.AdInfo;

/**
 * A click on an ad's view, handed on with where the touch went down and up. Set it as both the
 * view's touch and click listener. A view that takes no touch itself, as a RatingBar that only
 * shows a rating, gets its click from here.
 */
public abstract class AdClickListener implements View.OnClickListener, View.OnTouchListener {
    private int downX;

    private int downY;

    private int upX;

    private int upY;

    /**
     * The ad, its tag and type are the subclass's to use; this part only tracks the touch.
     */
    public AdClickListener(Context context, AdInfo adInfo, String tag, int type) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean indicator = view instanceof RatingBar && ((RatingBar) view).isIndicator();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            upX = (int) event.getRawX();
            upY = (int) event.getRawY();
            if (indicator) {
                view.performClick();
            }
        }
        return indicator;
    }

    @Override
    public void onClick(View view) {
        onViewClick(view, downX, downY, upX, upY);
    }

    public abstract void onViewClick(View view, int x1, int y1, int x2, int y2);
}
