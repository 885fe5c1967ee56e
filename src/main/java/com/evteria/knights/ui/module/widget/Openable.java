package com.evteria.knights.ui.module.widget;

/**
 * Implemented by list cells that open a page when the list's click listener calls open.
 */
public interface Openable {

    public void open();
}
