/*
 * Common base for list items, tagging each one with an ItemType that subclasses set.
 */
package com.evteria.knights.ui.topic.model;

public class BaseItem {

    ItemType type;

    public ItemType getType() {
        return type;
    }
}
