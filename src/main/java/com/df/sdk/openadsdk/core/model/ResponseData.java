package com.df.sdk.openadsdk.core.model;

/**
 * The body of a successful answer.
 */
public class ResponseData {
    private final String content;

    public ResponseData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
