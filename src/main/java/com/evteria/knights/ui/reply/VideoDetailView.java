package com.evteria.knights.ui.reply;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.reply.item.ReplyItem;

/**
 * View contract driven by ReplyPresenter for the video detail page, covering video loading, head
 * rows and the reply list.
 */
public interface VideoDetailView extends PageMarker {

    void loadVideo(String videoId);
    void initReplyRequest(String videoId,int sourceType);
    void bindVideo(String videoId, int sourceType, String sourceTitle);
    void showViewpoint(ViewpointInfo item);
    void loadComments(String videoId);
    void showCommentDetail(ViewpointInfo item);
    void setReplies(ReplyItem[] items);
    void setRepliesAndScroll(ReplyItem[] items, String replyId);
    boolean hasMoreReplies();
    void insertReply(int position, ReplyInfo commentReply);
    void refreshAdapter();
    void setRefreshEnabled(boolean enable);
    void appendReplies(ReplyItem[] items);
    void setCommentId(long replyId);

    /**
     * Lets the presenter close the page.
     */
    void finish();
}
