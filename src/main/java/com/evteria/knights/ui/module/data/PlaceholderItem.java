/*
 * A spacer row carrying a colour and a padding value, with no JSON source.
 */
package com.evteria.knights.ui.module.data;

public class PlaceholderItem extends BaseItem {

    private int color;

    private int padding;

    public PlaceholderItem(int color, int padding) {
        this.type = ItemType.TYPE_VIEW_EMPTY_PLACE_HOLDER_VIEW;
        this.color = color;
        this.padding = padding;
    }

    public int getColor() {
        return color;
    }

    public int getPadding() {
        return padding;
    }

    /**
     * Always false, so callers that filter on isEmpty always keep spacers.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
