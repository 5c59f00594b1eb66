/*
 * Handles the landing page's network response. An error, or a body that fails to parse as JSON,
 * shows error page 0. A parsed body first clears the loading flag and then goes to the activity's
 * JSON handler. A null response is ignored.
 */
package com.df.sdk.openadsdk.activity;

import com.df.sdk.openadsdk.core.model.ResponseData;
import com.df.sdk.openadsdk.core.net.ResponseCallback;

import org.json.JSONObject;

class JsonResponseListener implements ResponseCallback {
    final TTLandingPageActivity activity;

    JsonResponseListener(TTLandingPageActivity landingPageActivity) {
        this.activity = landingPageActivity;
    }

    @Override
    public void onError(int code, String message) {
        this.activity.showErrorPage(0);
    }

    @Override
    public void onSuccess(ResponseData response) {
        if (response != null)
            try {
                this.activity.loadingFlag.set(false);
                this.activity.jsonHandler.handleJson(new JSONObject(response.getContent()));
            } catch (Exception exception) {
                this.activity.showErrorPage(0);
            }
    }
}
