/*
 * Declares the screen operations VideoDetailActivity implements: loading the video and its
 * replies, showing heads, adding replies, scrolling, refresh and seek control, with PageMarker's
 * contract on top.
 */
package com.evteria.knights.ui.reply;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.reply.item.ReplyItem;

public interface VideoDetailView extends PageMarker {

    void loadVideo(String videoId);
    void initReplyRequest(String videoId,int seq);
    void bindVideo(String videoId, int seq, String replyId);
    void showViewpoint(ViewpointInfo item);
    void loadComments(String videoId);
    void showCommentDetail(ViewpointInfo item);
    void setReplies(ReplyItem[] items);
    void setRepliesAndScroll(ReplyItem[] items, String replyId);
    boolean isReplyListEmpty();
    void insertReply(int position, ReplyInfo commentReply);
    void refreshAdapter();
    void setRefreshEnabled(boolean enable);
    void appendReplies(ReplyItem[] items);
    void setSeekTime(long seekTime);

    /**
     * Declared so holders of this type can close the screen; the Activity's own finish satisfies
     * it.
     */
    void finish();
}
