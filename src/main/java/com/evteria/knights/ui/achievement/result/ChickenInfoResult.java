/*
 * Holds a game result in one of two shapes, full GameInfoData or an AchievementGame summary;
 * either or both may be set, and the result is empty only when both are null.
 */
package com.evteria.knights.ui.achievement.result;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.achievement.item.AchievementGame;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

/**
 * One game from the content API: its full data (with screenshots) or its cup summary.
 */
public class ChickenInfoResult extends PageResult {
    private GameInfoData gameInfo;
    private AchievementGame game;

    public void setGameInfo(GameInfoData gameInfo) {
        this.gameInfo = gameInfo;
    }

    public GameInfoData getGameInfoData() {
        return gameInfo;
    }

    public void setGame(AchievementGame game) {
        this.game = game;
    }

    public AchievementGame getGame() {
        return game;
    }

    @Override
    public boolean isEmpty() {
        return gameInfo == null && game == null;
    }
}
