/*
 * A section heading row with a title, an optional subtitle and an action link, read from block
 * JSON in one of two layouts chosen by styleId.
 */
package com.evteria.knights.ui.module.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class TitleItem extends BaseItem {

    private String title;

    private String subTitle;

    private String actUrl;

    public TitleItem(JSONObject jo, int styleId) {
        // With null JSON the type stays unset and the title null, so the item reports itself
        // empty.
        if (jo != null) {
            this.type = ItemType.TYPE_VIEW_CATEGORY_TITLE;
            this.title = jo.optString("title");
            // Style 15 reads actTitle and actUrl from the block itself; any other style reads msg
            // and actUrl from the nested "more" object, leaving both null when that object is
            // missing.
            if (styleId == 15) {
                this.subTitle = jo.optString("actTitle");
                this.actUrl = jo.optString("actUrl");
            } else {
                JSONObject more = jo.optJSONObject("more");
                if (more != null) {
                    this.actUrl = more.optString("actUrl");
                    this.subTitle = more.optString("msg");
                }
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getActUrl() {
        return actUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(title);
    }
}
