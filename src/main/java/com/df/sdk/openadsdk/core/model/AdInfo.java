/*
 * Wraps one ad's JSON object and reads most fields from it on each call; toJson hands out that
 * same object, so later changes to it show through those getters. The AppInfo, Cover, Icon and
 * Image holders are built once in the constructor, each only when its key is present, and don't
 * follow later changes. URL getters return null for a missing key, while id, title and source
 * return an empty string.
 */
package com.df.sdk.openadsdk.core.model;

import org.json.JSONObject;

/**
 * One ad as the ad service answers it. The parts that the ad lacks are null.
 */
public class AdInfo {
    private final JSONObject json;

    private final AppInfo appInfo;

    private final Cover cover;

    private final Icon icon;

    private final Image image;

    public AdInfo(JSONObject json) {
        this.json = json;
        // has checks only that the key is present, so a key with an empty value still yields a
        // holder whose name or URL is that empty value.
        appInfo = json.has("app_name") ? new AppInfo(json.optString("app_name")) : null;
        cover = json.has("cover_url") ? new Cover(json.optString("cover_url")) : null;
        icon = json.has("icon_url") ? new Icon(json.optString("icon_url")) : null;
        image = json.has("image_url") ? new Image(json.optString("image_url")) : null;
    }

    public JSONObject toJson() {
        return json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getSource() {
        return json.optString("source");
    }

    public String getAppName() {
        // An ad without "app_name" gives an empty name instead of null.
        return appInfo == null ? "" : appInfo.getAppName();
    }

    /**
     * 3 opens the landing page, 4 downloads the app, 5 dials a phone.
     */
    public int getInteractionType() {
        // optInt gives 0 when the key is missing or can't be read as a number.
        return json.optInt("interaction_type");
    }

    public String getVideoUrl() {
        // A null fallback, as in the three URL getters below, lets callers test presence with !=
        // null; TTLandingPageActivity does so with the download URL.
        return json.optString("video_url", null);
    }

    public String getEndCardUrl() {
        return json.optString("end_card_url", null);
    }

    public String getLandingUrl() {
        return json.optString("landing_url", null);
    }

    public String getDownloadUrl() {
        return json.optString("download_url", null);
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public Cover getCover() {
        return cover;
    }

    public Icon getIcon() {
        return icon;
    }

    public Image getImage() {
        return image;
    }

    public static class AppInfo {
        private final String appName;

        AppInfo(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }

    /** The video's cover image. */
    public static class Cover {
        private final String imageUrl;

        Cover(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public static class Icon {
        private final String iconUrl;

        Icon(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    /** The ad's own image. */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
