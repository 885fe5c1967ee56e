/*
 * Wraps a tag's id and name taken from its protobuf form; a null protobuf leaves id 0 and name
 * null.
 */
package com.evteria.knights.ui.comment.data;

import com.evteria.knights.proto.ViewpointInfoProto;

public class ViewpointTag {
    private int tagId;
    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public ViewpointTag(ViewpointInfoProto.TagInfo proto) {
        if (proto != null) {
            tagId = proto.getTagId();
            tagName = proto.getTagName();
        }
    }
}
