/*
 * A row showing two games side by side; the left one gets group key G0 and the right G1, and flags
 * record whether the row is first and whether another row follows.
 */
package com.evteria.knights.ui.module.data;

import org.json.JSONObject;

public class DoubleGameItem extends BaseItem {

    private GameItem left;

    private GameItem right;

    private boolean hasNext;

    private boolean first;

    /**
     * The JSON argument is not read; parseGamePairs passes null and fills the row through setLeft
     * and setRight.
     */
    public DoubleGameItem(JSONObject jo) {
        this.type = ItemType.TYPE_VIEW_EXCLUSIVE_DOUBLE_GAME;
    }

    public void setLeft(GameItem left) {
        this.left = left;
        if (this.left != null) {
            this.left.setGroupKey(0);
        }
    }

    public void setRight(GameItem right) {
        this.right = right;
        if (this.right != null) {
            this.right.setGroupKey(1);
        }
    }

    public GameItem getLeft() {
        return left;
    }

    public GameItem getRight() {
        return right;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isFirst() {
        return this.first;
    }

    /**
     * Also labels both games, so it reaches only games already attached; ModuleParser labels rows
     * after the pairs are built.
     */
    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        if (this.left != null) {
            this.left.setLabel(label);
        }
        if (this.right != null) {
            this.right.setLabel(label);
        }
    }

    @Override
    public boolean isEmpty() {
        return left == null && right == null;
    }
}
