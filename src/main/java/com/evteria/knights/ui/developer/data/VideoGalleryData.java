/*
 * Holds the videos of one gallery block and tracks which one is selected. fromJson fills the list
 * with parsed VGVideo objects and returns null when none parse. Otherwise it flags the first video
 * as selected.
 */
package com.evteria.knights.ui.developer.data;

import com.evteria.knights.ui.developer.videogallery.model.VGItem;
import com.evteria.knights.ui.developer.videogallery.model.VGVideo;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoGalleryData extends BaseHolderData {
    /**
     * setSelectedIndex may store any int here; getSelected clamps it when it is read.
     */
    private int selectedIndex = 0;

    private List<VGItem> videos = new ArrayList<>();

    private VideoGalleryData() {

    }

    public List<VGItem> getVideos() {
        return videos;
    }

    public VGVideo getSelected() {
        // The index is clamped into range and written back: with 3 videos, an index of 5 becomes 2
        // and -1 becomes 0.
        if (videos.isEmpty()) {
            return null;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex > videos.size() - 1) {
            selectedIndex = videos.size() - 1;
        }
        // The cast relies on every element being a VGVideo, which holds for lists built by
        // fromJson.
        return (VGVideo) videos.get(selectedIndex);
    }

    /**
     * Changes only the index; the selected flag on the videos themselves is left as it is.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public static boolean isVideoGallery(BaseHolderData holderData) {
        return holderData != null && holderData instanceof VideoGalleryData;
    }

    public static VideoGalleryData fromJson(long developerId, JSONObject object) {
        VideoGalleryData data = new VideoGalleryData();
        if (object.has("list")) {
            JSONArray list = object.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    VGVideo video = VGVideo.parse(list.optJSONObject(i));
                    if (video != null) {
                        video.setPosition(developerId); // use position as developerId
                        data.videos.add(video);
                    }
                }
            }
        }
        if (data.videos.isEmpty()) {
            return null;
        } else {
            data.getSelected().setSelected(true);
            return data;
        }
    }
}
