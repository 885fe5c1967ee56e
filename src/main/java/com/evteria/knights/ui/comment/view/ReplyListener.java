package com.evteria.knights.ui.comment.view;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.comment.data.ReplyInfo;

import java.util.List;

/**
 * Callbacks for reply lists, either whole or paged around a highlighted position, each with the
 * server's result code, and for a single reply.
 */
public interface ReplyListener extends PageMarker {
    public void onReplyList(List<ReplyInfo> replies, boolean hasPrevious, int retCode);

    public void onReplyListPaged(List<ReplyInfo> replies, boolean hasMore, int highlightPosition, int retCode);

    public void onReply(ReplyInfo info);
}
