/*
 * Read-only holder exposing a link's name, icon URL and target URL through getters.
 */
package com.evteria.knights.ui.viewpoint.model;

public class ViewpointLinkInfo extends ViewpointItem {

    private String name;
    private String iconUrl;
    private String linkUrl;


    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
