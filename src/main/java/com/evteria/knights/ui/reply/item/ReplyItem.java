/*
 * Base list entry that carries only a ReplyViewType, set in the constructor, which tells each
 * subclass row apart.
 */
package com.evteria.knights.ui.reply.item;

/**
 * 列表中的每一项
 */
public class ReplyItem {
    protected ReplyViewType viewType;

    public ReplyItem(ReplyViewType type) {
        this.viewType = type;
    }

    public ReplyViewType getViewType() {
        return viewType;
    }
}
