/*
 * Base list item that records which PersonalItemType row it represents, for its subclasses.
 */
package com.evteria.knights.ui.personal.model;

public class PersonalItem {
    protected PersonalItemType type;

    public PersonalItem(PersonalItemType type) {
        this.type = type;
    }
}
