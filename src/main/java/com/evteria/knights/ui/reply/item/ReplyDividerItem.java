/*
 * A separator item with no data of its own; the caller picks its view type, and buildItems passes
 * REPLY_DIVIDER_VIEW.
 */
package com.evteria.knights.ui.reply.item;

/**
 * 评论之间的分割item
 */
public class ReplyDividerItem  extends ReplyItem{

    public ReplyDividerItem(ReplyViewType type) {
        super(type);
    }
}
