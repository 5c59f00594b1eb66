package com.df.sdk.openadsdk.core.video.nativevideo;

public class VideoOptions {

    /** What a host may ask of the player's controls. */
    public enum PlayerOption {
        alwayShowBackBtn, hideCloseBtn, fixedSize
    }
}
