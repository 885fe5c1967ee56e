/*
 * List item for a reply's nested sub-reply block, holding those sub-replies plus their total count
 * and a cursor. Built from a ReplyInfo, it takes the sub-reply list, getReplyCnt as the count and
 * the parent's reply id as the cursor. Built from a type alone, every field starts empty and is
 * filled through addReply and the setters.
 */
package com.evteria.knights.ui.reply.item;

import com.evteria.knights.ui.comment.data.ReplyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品评论item
 */
public class ReplyListItem extends ReplyItem {
    private List<ReplyInfo> replies;
    /**
     * Neither constructor fills gameId; it stays 0 until setGameId is called.
     */
    private long gameId;
    private int count;
    private String cursor;

    /**
     * A null info leaves replies null, count 0 and cursor null.
     */
    public ReplyListItem(ReplyViewType type, ReplyInfo info) {
        super(type);
        if (null != info) {
            replies = info.getSubReplies();
            count = info.getReplyCnt();
            cursor = info.getReplyId();
        }
    }

    public ReplyListItem(ReplyViewType type) {
        super(type);
    }

    public int getCount() {
        return count;
    }

    public String getCursor() {
        return cursor;
    }

    public List<ReplyInfo> getReplies() {
        return replies;
    }

    /**
     * Creates the list lazily while replies is still null, so items from the type-only constructor
     * can still take replies.
     */
    public void addReply(ReplyInfo info) {
        if (null == replies) {
            replies = new ArrayList<>();
        }
        replies.add(info);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public long getGameId() {
        return gameId;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
