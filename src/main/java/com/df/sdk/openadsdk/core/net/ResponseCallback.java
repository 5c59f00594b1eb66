package com.df.sdk.openadsdk.core.net;

import com.df.sdk.openadsdk.core.model.ResponseData;

/**
 * The answer to one request of NetClient, on the main thread.
 */
public interface ResponseCallback {
    void onSuccess(ResponseData response);

    /**
     * code is the HTTP status, or -1 when no answer came.
     */
    void onError(int code, String message);
}
