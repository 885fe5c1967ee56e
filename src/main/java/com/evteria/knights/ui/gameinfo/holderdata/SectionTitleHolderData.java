/*
 * Holds one section heading text and marks itself with the title item type of the recommend list.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import com.evteria.knights.ui.gameinfo.data.GameRecommendItemType;

public class SectionTitleHolderData extends TypedHolderData {
    private String title;

    public SectionTitleHolderData(String title) {
        this.type = GameRecommendItemType.TYPE_TITLE;
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
