/*
 * Builds one home-feed activity entry from a recommendation JSON object. It copies the picture,
 * activity link, video link, id and title strings, and turns each key of the nested "videos"
 * object into a video info entry. A null object leaves every field unset, including the type.
 */
package com.evteria.knights.ui.homepage.feed;

import android.text.TextUtils;

import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ActivityItem extends HomeItem {
    private String picUrl;
    private String activityUrl;
    private String videoUrl;
    private String activityId;
    private String title;
    private ArrayList<GameInfoData.VideoInfo> videos;

    public ActivityItem(JSONObject recommend) {
        if (recommend != null) {
            type = ItemType.ACTIVITY;
            // optString yields "" for a missing key, so these fields are null only when the whole
            // object was null; isPicEmpty treats both cases as empty.
            picUrl = recommend.optString("pic");
            activityUrl = recommend.optString("actUrl");
            videoUrl = recommend.optString("videoUrl");
            activityId = recommend.optString("actId");
            title = recommend.optString("title");
            JSONObject jsonVideo = recommend.optJSONObject("videos");
            // When "videos" is absent or not an object, the list stays null rather than empty.
            if (jsonVideo != null) {
                Iterator<String> iterator = jsonVideo.keys();
                videos = new ArrayList<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each key is paired with its own nested object; optJSONObject gives null when
                    // that value is not an object.
                    videos.add(new GameInfoData.VideoInfo(key, jsonVideo.optJSONObject(key)));
                }
            }
        }
    }

    public boolean isPicEmpty() {
        return TextUtils.isEmpty(picUrl);
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }
}
