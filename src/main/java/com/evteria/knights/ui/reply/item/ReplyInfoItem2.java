/*
 * Wraps one ReplyInfo as the reply body row under a caller-chosen view type; ReplyListLoader reads
 * its seq to page forward.
 */
package com.evteria.knights.ui.reply.item;

import com.evteria.knights.ui.comment.data.ReplyInfo;

/**
 * 显示评论内容
 */
public class ReplyInfoItem2 extends ReplyItem {

    private ReplyInfo replyInfo;

    public ReplyInfoItem2(ReplyViewType type, ReplyInfo info) {
        super(type);
        this.replyInfo = info;
    }

    public ReplyInfo getReplyInfo() {
        return replyInfo;
    }
}
