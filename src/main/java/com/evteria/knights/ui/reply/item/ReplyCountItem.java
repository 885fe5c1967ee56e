/*
 * List item holding the total reply count as a mutable counter, always tagged
 * REPLY_TOTAL_COUNT_VIEW.
 */
package com.evteria.knights.ui.reply.item;

/**
 * 显示评论总条数
 */
public class ReplyCountItem extends ReplyItem {
    private int count;

    public ReplyCountItem(int count) {
        super(ReplyViewType.REPLY_TOTAL_COUNT_VIEW);
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int increment() {
        return ++count;
    }

    /**
     * Returns the new value and has no lower bound, so decrementing 0 yields -1.
     */
    public int decrement() {
        return --count;
    }
}
