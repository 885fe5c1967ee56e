/*
 * Describes one titled group of videos parsed from JSON. Callers set a selection flag on it, and
 * findVideo picks a video by key.
 */
package com.evteria.knights.ui.gameinfo.data;

import android.text.TextUtils;

import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class GameVideoGroup {
    private String title;
    private String videoPic;
    private ArrayList<GameInfoData.VideoInfo> videos;
    private boolean selected;

    public GameVideoGroup(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        title = jsonObject.optString("title");
        videoPic = jsonObject.optString("videoPic");
        // videos stays null when the videos object is absent. Otherwise each key becomes a
        // VideoInfo built from the key and its nested object, in the order keys() yields them.
        final JSONObject videosJson = jsonObject.optJSONObject("videos");
        if (videosJson != null) {
            final Iterator<String> iterator = videosJson.keys();
            videos = new ArrayList<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                videos.add(new GameInfoData.VideoInfo(key, videosJson.optJSONObject(key)));
            }
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoPic() {
        return videoPic;
    }

    // Returns the video with the given key, or the first video when none matches
    public GameInfoData.VideoInfo findVideo(String videoKey) {
        // When AppUtils.isListEmpty reports the list empty, there is no first video to fall back
        // on, so null is returned.
        if (AppUtils.isListEmpty(videos)) {
            return null;
        }
        for (GameInfoData.VideoInfo videoInfo : videos) {
            // TextUtils.equals accepts a null videoKey, which matches only a video whose key is
            // also null.
            if (TextUtils.equals(videoKey, videoInfo.getKey())) {
                return videoInfo;
            }
        }
        return videos.get(0);
    }
}
