/*
 * Base for viewpoint row models, holding the row type and a title that subclasses may override.
 */
package com.evteria.knights.ui.viewpoint.model;

/**
 * 观点基类
 */
public class ViewpointItem {
    protected ViewpointType type;
    protected String title;

    public ViewpointType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
