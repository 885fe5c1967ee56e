/*
 * Base for list items whose kind is a GameRecommendItemType that subclass constructors set.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import com.evteria.knights.ui.gameinfo.data.GameRecommendItemType;

public class TypedHolderData {
    GameRecommendItemType type;

    public TypedHolderData() {
    }

    public GameRecommendItemType getType() {
        return this.type;
    }
}
