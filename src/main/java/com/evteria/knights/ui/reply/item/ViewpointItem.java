/*
 * Wraps one ViewpointInfo under a caller-chosen view type and hands it back unchanged through
 * getViewpointInfo.
 */
package com.evteria.knights.ui.reply.item;

import com.evteria.knights.ui.comment.data.ViewpointInfo;

/**
 * 显示观点
 */
public class ViewpointItem extends ReplyItem {

    private ViewpointInfo viewpointInfo;

    public ViewpointItem(ReplyViewType type, ViewpointInfo info) {
        super(type);
        this. viewpointInfo = info;
    }

    public ViewpointInfo getViewpointInfo() {
        return viewpointInfo;
    }
}
