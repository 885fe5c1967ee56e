package com.evteria.knights.ui.comment.model;

import com.evteria.knights.ui.comment.data.ReplyInfo;

/**
 * Pairs the id of the item replied to with the reply sent to it.
 */
public class ReplyTarget {
    public String targetId;
    public ReplyInfo reply;

    public ReplyTarget(String targetId, ReplyInfo reply) {
        this.targetId = targetId;
        this.reply = reply;
    }


}
