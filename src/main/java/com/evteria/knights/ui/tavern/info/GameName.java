package com.evteria.knights.ui.tavern.info;

import com.evteria.knights.ui.tavern.data.ActivityInfo2;
import com.evteria.knights.ui.tavern.data.TavernActivity;

public class GameName extends BaseInfo {
    private String gameName;

    public String getGameName() {
        return gameName;
    }

    /**
     * Returns null when data or its activity info is missing; otherwise the name is taken from the
     * activity banner, which may itself be null.
     */
    public static GameName fromData(TavernActivity data) {
        if (data == null) {
            return null;
        }
        ActivityInfo2 activityInfo = data.getActivityInfo();
        if (activityInfo == null) {
            return null;
        }

        GameName gameName = new GameName();
        gameName.gameName = activityInfo.getBanner();
        return gameName;
    }
}
