/*
 * Holds one gallery video built from JSON by parse: a cover thumbnail URL, a play URL, and a
 * formatted duration and size. It also has a selected flag and a position that callers set
 * afterwards. The private constructor leaves parse as the only way to create one, and parse
 * returns null unless it found a URL.
 */
package com.evteria.knights.ui.developer.videogallery.model;

import android.text.TextUtils;

import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;

import java.util.Iterator;

import org.json.JSONObject;

public class VGVideo extends VGItem {

    private String cover;

    private String url;

    private String duration;

    private String size;

    private long position;

    private boolean selected;

    private VGVideo() {
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static VGVideo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        VGVideo video = new VGVideo();
        // optString yields an empty string when videoPic is missing, and that value still goes to
        // the URL builder.
        video.cover = ImageUrlBuilder.buildThumbnailUrlBySize(5, json.optString("videoPic"));
        if (json.has("videos")) {
            JSONObject videos = json.optJSONObject("videos");
            if (videos != null) {
                Iterator<String> keys = videos.keys();
                // use the first non-null video entry
                while (keys.hasNext()) {
                    JSONObject mainObject = videos.optJSONObject(keys.next());
                    if (mainObject != null) {
                        video.url = mainObject.optString("url");
                        video.size = TextFormatter.formatFileSize(mainObject.optInt("size", 0));
                        // A missing size or duration counts as 0. The duration is multiplied by
                        // 1000 before formatting, so 90 becomes 90000.
                        int duration = mainObject.optInt("duration", 0);
                        video.duration = TextFormatter.formatClock(duration * 1000);
                        break;
                    }
                }
            }
        }
        // A missing videos object, no object entry, or an empty url all end here with null, so
        // callers must check the result.
        return TextUtils.isEmpty(video.url) ? null : video;
    }
}
