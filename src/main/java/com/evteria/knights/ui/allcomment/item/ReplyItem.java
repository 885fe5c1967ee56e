/*
 * Holds the reply part of one viewpoint for a list row: its comment id, game id, server reply
 * count and the top replies list, all read from a ViewpointInfo at construction.
 */
package com.evteria.knights.ui.allcomment.item;

import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;

import java.util.List;

public class ReplyItem extends ItemBase {
    private int replyCount;
    private String extra;
    private String commentId;
    private long gameId;
    protected List<ReplyInfo> replies;
    private ViewpointInfo viewpoint;

    /**
     * The viewpoint must not be null, since its getters are called at once. The replies list may
     * hold fewer entries than replyCount, or be null, which CommentReplyItem checks.
     */
    public ReplyItem(ViewpointInfo viewpoint) {
        this.type = ItemType.COMMENT_REPLY;
        this.commentId = viewpoint.getViewpointId();
        this.gameId = viewpoint.getGameId();
        replyCount = viewpoint.getReplyCnt();
        this.replies = viewpoint.getTopReplies();
        this.viewpoint = viewpoint;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public ViewpointInfo getViewpoint() {
        return viewpoint;
    }

    public List<ReplyInfo> getReplies() {
        return replies;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
