package com.android.ad.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of the SDK's requests to its backend.
 */
public class HeaderUtil {

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "df");
        headers.put("uuid", DeviceInfo.getDeviceUuid());
        return headers;
    }
}
