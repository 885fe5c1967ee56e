/*
 * Groups video items into one list row, dropping any child that reports empty. The position, size
 * and count setters pass each value down to every child. As a result, each video reports the same
 * module id, topic id and size as its group.
 */
package com.evteria.knights.ui.homepage.feed;

import com.evteria.knights.util.AppUtils;
import com.evteria.knights.proto.ChannelProto;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.ui.comment.data.ViewpointInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoListItem extends ListItem {
    private ArrayList<VideoItem> videos;

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    /**
     * Leaves the view type unset. A null or empty list leaves videos null, so the row is empty.
     */
    public VideoListItem(List<ChannelProto.VideoData> items) {
        if (!AppUtils.isListEmpty(items)) {
            // Capacity matches the input size. If every input converts to an empty item, the list
            // stays empty and so does the row.
            videos = new ArrayList<>(items.size());
            for (ChannelProto.VideoData data : items) {
                VideoItem currItem = new VideoItem(data);
                if (!currItem.isEmpty()) {
                    videos.add(currItem);
                }
            }
        }
    }

    /**
     * The list is always created here and holds zero, one or two items, in argument order. For
     * example, a null first argument and a valid second gives one item.
     */
    public VideoListItem(ViewpointInfoProto.ViewpointInfo viewpointInfo1, ViewpointInfoProto.ViewpointInfo viewpointInfo2) {
        setType(ItemViewType.TYPE_DOUBLE_VIDEO);
        videos = new ArrayList<>();
        if (viewpointInfo1 != null) {
            VideoItem videoItem = new VideoItem(ViewpointInfo.fromViewpointProto(viewpointInfo1));
            if (!videoItem.isEmpty()) {
                videos.add(videoItem);
            }
        }
        if (viewpointInfo2 != null) {
            VideoItem videoItem = new VideoItem(ViewpointInfo.fromViewpointProto(viewpointInfo2));
            if (!videoItem.isEmpty()) {
                videos.add(videoItem);
            }
        }
    }

    @Override
    public void setPosition(int position) {
        // Children are created only in the constructors, so calling this after construction
        // reaches all of them.
        super.setPosition(position);
        if (!AppUtils.isListEmpty(videos)) {
            for (VideoItem item : videos) {
                item.setPosition(position);
            }
        }
    }

    @Override
    public void setSize(int size) {
        super.setSize(size);
        if (!AppUtils.isListEmpty(videos)) {
            for (VideoItem item : videos) {
                item.setSize(size);
            }
        }
    }

    @Override
    public void setCount(int count) {
        super.setCount(count);
        if (!AppUtils.isListEmpty(videos)) {
            for (VideoItem item : videos) {
                item.setCount(count);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // True for both a null list and an empty one.
        return AppUtils.isListEmpty(videos);
    }
}
