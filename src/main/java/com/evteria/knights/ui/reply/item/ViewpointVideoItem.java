/*
 * Wraps a ViewPointVideoInfo together with the id of the data it belongs to, under a caller-chosen
 * view type; both values are stored as given and only read back.
 */
package com.evteria.knights.ui.reply.item;

import com.evteria.knights.ui.comment.data.ViewPointVideoInfo;

/**
 * 显示观点的视频
 */
public class ViewpointVideoItem extends ReplyItem {

    private ViewPointVideoInfo videoInfo;
    private String dataId;

    public ViewpointVideoItem(String dataId, ReplyViewType type, ViewPointVideoInfo info) {
        super(type);
        this.videoInfo = info;
        this.dataId = dataId;
    }

    public String getDataId() {
        return dataId;
    }

    public ViewPointVideoInfo getVideoInfo() {
        return videoInfo;
    }
}
