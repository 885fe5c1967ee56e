/*
 * Holds a banner's picture and action link, read from the "pic" and "actUrl" keys. Null input
 * leaves both null, while missing keys give empty strings.
 */
package com.evteria.knights.ui.homepage.feed;

import org.json.JSONObject;

public class BannerInfo {
    private String picUrl;
    private String activityUrl;

    public BannerInfo(JSONObject data) {
        if (data != null) {
            picUrl = data.optString("pic");
            activityUrl = data.optString("actUrl");
        }
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }
}
