package com.evteria.knights.ui.comment.model;

import com.evteria.knights.ui.comment.data.ReplyInfo;

/**
 * Pairs the text being replied to with the reply it belongs to.
 */
public class ReplyTarget {
    public String content;
    public ReplyInfo reply;

    public ReplyTarget(String content, ReplyInfo reply) {
        this.content = content;
        this.reply = reply;
    }


}
