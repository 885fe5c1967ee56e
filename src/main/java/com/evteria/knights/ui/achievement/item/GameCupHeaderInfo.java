/*
 * A header row whose constructor sets the row type to TYPE_HEADER; create decides which group it
 * heads and the count it shows.
 */
package com.evteria.knights.ui.achievement.item;

import com.evteria.knights.ui.achievement.model.CupShowItemType;

/**
 * The header above a game's gained or not-gained cups, with a count.
 */
public class GameCupHeaderInfo extends AchievementBase {
    public enum GameCupHeaderType {
        HEADER_TYPE_GAIN, HEADER_TYPE_NOGAIN
    }

    private GameCupHeaderType headerType;
    private int cupCount;

    public GameCupHeaderInfo() {
        type = CupShowItemType.TYPE_HEADER;
    }

    /**
     * Neither argument is checked; a null header type or a negative count is stored as given.
     */
    public static GameCupHeaderInfo create(GameCupHeaderType headerType, int cupCount) {
        GameCupHeaderInfo info = new GameCupHeaderInfo();
        info.headerType = headerType;
        info.cupCount = cupCount;
        return info;
    }

    public GameCupHeaderType getHeaderType() {
        return headerType;
    }

    public int getCupCount() {
        return cupCount;
    }
}
