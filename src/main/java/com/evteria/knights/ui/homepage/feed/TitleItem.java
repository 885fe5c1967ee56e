/*
 * Title entry of the JSON feed. The JSON constructor fills the title and link only when a "more"
 * object exists. The no-arg constructor yields an OTHER_TITLE entry with a localized title. The
 * link and the timestamp can be set afterwards.
 */
package com.evteria.knights.ui.homepage.feed;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;

import org.json.JSONObject;

public class TitleItem extends HomeItem {
    private String activityUrl;
    private String title;
    private long timestamp;

    public TitleItem(JSONObject data) {
        if (data != null) {
            this.type = ItemType.TITLE;
            JSONObject obj = data.optJSONObject("more");
            // Without a "more" object, both title and link stay null even if "title" is present.
            if (obj != null) {
                activityUrl = obj.optString("actUrl");
                title = data.optString("title");
            }
        }
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public TitleItem() {
        this.type = ItemType.OTHER_TITLE;
        this.title = KnightsApp.getAppContext().getString(R.string.good_game_recommend);
    }

    /**
     * Reads "t" as a long, giving 0 when the key is missing or not numeric; null data keeps the
     * previous value.
     */
    public void setTimestamp(JSONObject data) {
        if (data != null) {
            this.timestamp = data.optLong("t");
        }
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getActivityUrl() {
        return activityUrl;
    }
}
