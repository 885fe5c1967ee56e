/*
 * Base for list rows; each subclass sets the package-visible type in its constructor.
 */
package com.evteria.knights.ui.allcomment.item;

public class ItemBase {
    ItemType type;

    public ItemType getType() {
        return type;
    }
}
