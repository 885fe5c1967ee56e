package com.evteria.knights.ui.tavern.info;

import com.evteria.knights.ui.tavern.data.ActivityInfo2;
import com.evteria.knights.ui.tavern.data.TavernActivity;

public class GameName extends BaseInfo {
    private String bannerUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * Returns null when data or its activity info is missing; otherwise the banner url is taken from
     * the activity banner, which may itself be null.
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
        gameName.bannerUrl = activityInfo.getBanner();
        return gameName;
    }
}
