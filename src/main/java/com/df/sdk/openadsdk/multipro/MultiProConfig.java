package com.df.sdk.openadsdk.multipro;

import com.df.sdk.openadsdk.core.AppContextProvider;

public class MultiProConfig {
    /**
     * content:// and the authority of the SDK's DbProvider, which the manifest declares as the
     * app's package + ".df.db".
     */
    public static final String baseUri = "content://" + AppContextProvider.getContext().getPackageName() + ".df.db";
}
