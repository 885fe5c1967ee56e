package com.evteria.knights.ui.homepage.feed;

/**
 * Spacer row with a fixed width and height; despite the name it reports non-empty.
 */
public class EmptyItem extends ListItem {
    private int width;
    private int height;

    @Override
    public boolean isEmpty() {
        return false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public EmptyItem(int width, int height) {
        setType(ItemViewType.TYPE_EMPTY);
        this.width = width;
        this.height = height;
    }
}
