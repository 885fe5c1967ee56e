/*
 * Placeholder entry of type EMPTY that records a row and a column position and never reports
 * itself as empty.
 */
package com.evteria.knights.ui.explore.model;

public class EmptyItem extends ExploreItem {
    private int row;
    private int column;

    public EmptyItem(int row, int column) {
        itemType = ItemType.EMPTY;
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
