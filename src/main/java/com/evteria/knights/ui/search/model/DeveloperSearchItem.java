/*
 * Flattens a developer entry from a search response into a plain holder of id, name and icon.
 */
package com.evteria.knights.ui.search.model;

import com.evteria.knights.proto.SearchProto;

public class DeveloperSearchItem {
    private long developerId;
    private String name;
    private String icon;

    public DeveloperSearchItem(SearchProto.DeveloperInfo developerInfo) {
        // With a null argument the item keeps its defaults: id 0, name and icon null.
        if (developerInfo != null) {
            developerId = developerInfo.getDeveloperId();
            name = developerInfo.getName();
            icon = developerInfo.getIcon();
        }
    }

    public long getDeveloperId() {
        return developerId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
