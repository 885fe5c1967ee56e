/*
 * Section title entry read from JSON, with a subtitle and a "more" action URL; it is empty when
 * the title is missing.
 */
package com.evteria.knights.ui.explore.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class TitleItem extends ExploreItem {
    private String title;
    private String subTitle;
    private String moreUrl;

    public TitleItem(JSONObject object) {
        itemType = ItemType.TITLE;
        if (null != object) {
            title = object.optString("title");
            JSONObject more = object.optJSONObject("more");
            // The URL inside a "more" object takes priority; a top-level "actUrl" applies only
            // when that object is absent, and a "more" object without actUrl gives an empty
            // string.
            if (null != more) {
                moreUrl = more.optString("actUrl");
            } else {
                moreUrl = object.optString("actUrl");
            }
            subTitle = object.optString("subTitle");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(title);
    }
}
