/*
 * Describes a spacer row between comments by a pixel height and a background color, both fixed at
 * construction.
 */
package com.evteria.knights.ui.allcomment.item;

/**
 * 评论之间的分割空白块
 */
public class EmptyItem extends ItemBase {
    private int height;
    private int color;

    public EmptyItem(int height, int color) {
        this.type = ItemType.COMMENT_EMPTY;
        this.height = height;
        this.color = color;
    }

    public int getHeight() {
        return height;
    }

    public int getColor() {
        return color;
    }
}
