/*
 * Builds a feed entry of type AD_INFO from one JSON block, reading its image address from the
 * "pic" key and its target from "actUrl"; a null block leaves the type and both fields unset.
 */
package com.evteria.knights.ui.knightscircle.feed;

import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointType;

import org.json.JSONObject;

/**
 * 广告
 */
public class AdItem extends ViewpointItem {

    private String picUrl;
    private String actUrl;

    public AdItem(JSONObject blockItem) {
        if (blockItem != null) {
            this.type = ViewpointType.AD_INFO;
            this.picUrl = blockItem.optString("pic");
            this.actUrl = blockItem.optString("actUrl");
        }
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getActUrl() {
        return actUrl;
    }
}
