/*
 * Banner entry built from a JSON object that holds a picture, a numeric id and an action URL; it
 * counts as empty when it has no picture.
 */
package com.evteria.knights.ui.explore.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class BannerItem extends ExploreItem {
    private String imageUrl;
    private String actUrl;

    public BannerItem(JSONObject object) {
        itemType = ItemType.BANNER;
        if (null != object) {
            imageUrl = object.optString("pic");
            // A missing id reads as 0, giving item id "0".
            itemId = object.optInt("id") + "";
            actUrl = object.optString("actUrl");
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActUrl() {
        return actUrl;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(imageUrl);
    }
}
