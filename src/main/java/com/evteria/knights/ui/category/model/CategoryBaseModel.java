/*
 * Stores an integer type code that the category models set in their constructors and that page
 * entries receive through setType.
 */
package com.evteria.knights.ui.category.model;

public abstract class CategoryBaseModel {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
