/*
 * Shows a loaded cover bitmap in the controller's cover image view. Wider-than-tall bitmaps are
 * first resized to span the screen width, keeping their aspect ratio, and centred. When no bitmap
 * arrives, it loads the ad image's URL into the same view.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.df.sdk.openadsdk.core.AppContextProvider;
import com.df.sdk.openadsdk.core.image.loader.ImageRequest;
import com.df.sdk.openadsdk.image.ImageLoader;
import com.df.sdk.openadsdk.utils.ViewUtils;

class CoverImageCallback implements ImageRequest.BitmapCallback {

    final BaseVideoController controller;

    CoverImageCallback(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.controller.coverImage.getLayoutParams();
            // Portrait and square bitmaps keep the view's current layout params.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                // The height is scaled to keep the aspect ratio: a 1920x1080 bitmap on a 1080-wide
                // screen gives 1080 * 1080 / 1920, so 607 after the int cast below.
                float multiple = bitmap.getHeight() * ViewUtils.getScreenWidth(AppContextProvider.getContext()) / bitmap.getWidth();
                params.width = ViewUtils.getScreenWidth(AppContextProvider.getContext());
                params.height = (int) multiple;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.controller.coverImage.setLayoutParams(params);
            }

            this.controller.coverImage.setImageBitmap(bitmap);
        } else {
            // A null bitmap falls back to fetching the ad image URL straight into the cover view.
            ImageLoader.from(this.controller.context).load(this.controller.adInfo.getImage().getUrl(), this.controller.coverImage);
        }
    }
}
