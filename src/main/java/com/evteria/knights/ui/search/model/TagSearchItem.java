/*
 * Builds a tag search result from the extra info of a game search response by copying the tag name
 * and the action URL.
 */
package com.evteria.knights.ui.search.model;

import com.evteria.knights.proto.SearchProto;

public class TagSearchItem extends SearchResultItem {
    private String tagName;
    private String actionUrl;

    public TagSearchItem(SearchProto.SearchGameExtraInfo searchGameExtraInfo) {
        // The tag type is set before the null checks, so even a null input yields a tag item, with
        // both strings null.
        setType(ITEM_TAG);
        if (searchGameExtraInfo != null) {
            SearchProto.TagInfo tagInfo = searchGameExtraInfo.getTagInfo();
            if (tagInfo != null) {
                tagName = tagInfo.getTagName();
                actionUrl = tagInfo.getActionUrl();
            }
        }
    }

    public String getTagName() {
        return tagName;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
