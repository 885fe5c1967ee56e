package com.evteria.knights.ui.homepage.feed;

/**
 * Spacer row with a fixed height and background colour; despite the name it reports non-empty.
 */
public class EmptyItem extends ListItem {
    private int height;
    private int backgroundColor;

    @Override
    public boolean isEmpty() {
        return false;
    }

    public int getHeight() {
        return height;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public EmptyItem(int height, int backgroundColor) {
        setType(ItemViewType.TYPE_EMPTY);
        this.height = height;
        this.backgroundColor = backgroundColor;
    }
}
