package com.evteria.knights.ui.comment.view;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.comment.data.ReplyInfo;

import java.util.List;

/**
 * Callbacks for reply lists, either whole or paged by offset and total, and for a single reply.
 */
public interface ReplyListener extends PageMarker {
    public void onReplyList(List<ReplyInfo> info, boolean isFirst, int size);

    public void onReplyListPaged(List<ReplyInfo> info, boolean hasMore, int offset, int total);

    public void onReply(ReplyInfo info);
}
