/*
 * Common base for every list row: a view type, a label and a group key, with each subclass
 * deciding when it counts as empty.
 */
package com.evteria.knights.ui.module.data;

public abstract class BaseItem {
    protected ItemType type;
    protected String label;
    private String groupKey;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public ItemType getType() {
        return type;
    }

    public void setGroupKey(int location) {
        // For example, location 1 gives "G1"; DoubleGameItem uses 0 and 1 to mark its left and
        // right games.
        groupKey = "G" + location;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public abstract boolean isEmpty();
}
