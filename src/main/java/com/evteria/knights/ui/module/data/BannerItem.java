/*
 * Turns a banner block's JSON into a banner row holding a picture URL and an action URL.
 */
package com.evteria.knights.ui.module.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class BannerItem extends BaseItem {

    private String picUrl;

    private String actUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public String getActUrl() {
        return actUrl;
    }

    public BannerItem(JSONObject jo) {
        // The type is set even for null JSON, so a null block still yields an item, one that
        // reports itself empty.
        this.type = ItemType.TYPE_VIEW_CATEGORY_BANNER;
        if (jo != null) {
            picUrl = jo.optString("pic");
            actUrl = jo.optString("actUrl");
        }
    }

    /**
     * Both URLs are required; optString gives "" for a missing key, so a block lacking either
     * counts as empty.
     */
    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(actUrl);
    }
}
