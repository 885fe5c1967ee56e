package com.evteria.knights.ui.comment.data;

import android.text.TextUtils;

import com.evteria.knights.proto.ViewpointInfoProto;

public class ContentRow {

    private int contentType;
    private int positionIndex;
    private String content;
    private ViewPointVideoInfo videoInfo;

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public ViewPointVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Returns null for a null proto, and also for a row that has nothing to show.
     */
    public static ContentRow fromProto(ViewpointInfoProto.VerticalInRow proto) {
        if (proto == null) {
            return null;
        }

        ContentRow info = new ContentRow();
        info.contentType = proto.getContentType();
        info.positionIndex = proto.getPositionIndex();
        info.content = proto.getContent();
        // videoInfo stays null when the proto carries none.
        if (proto.hasVideoInfo()) {
            info.videoInfo = new ViewPointVideoInfo(proto.getVideoInfo());
        }

        // A row of type 1 or 2 with empty content is dropped by returning null, so callers must
        // skip null rows.
        if ((info.getContentType() == 2 || info.getContentType() == 1) && TextUtils.isEmpty(info.getContent())) {
            return null;
        }

        return info;
    }

}
