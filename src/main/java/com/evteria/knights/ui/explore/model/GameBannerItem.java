/*
 * Wraps one game parsed from JSON as a banner entry. The constructors never set the type, and
 * whether the banner counts as empty depends on that type. Test banners need a game in testing,
 * update banners need a short change log, and other types need only a game.
 */
package com.evteria.knights.ui.explore.model;

import android.text.TextUtils;

import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import org.json.JSONObject;

public class GameBannerItem extends ExploreItem {
    private GameInfoData gameInfo;

    public GameBannerItem(JSONObject object) {
        gameInfo = GameInfoData.parse(object);
    }

    /**
     * Takes only the game info, sharing the same GameInfoData object; the new item's type, id and
     * trace id start unset.
     */
    public GameBannerItem(GameBannerItem item) {
        if (item != null) {
            gameInfo = item.getGameInfo();
        }
    }

    public GameInfoData getGameInfo() {
        return gameInfo;
    }

    @Override
    public boolean isEmpty() {
        return gameInfo == null ||
                (itemType == ItemType.GAME_BANNER_TEST
                        || itemType == ItemType.TEST_SMALL_BANNER ?
                        !gameInfo.isTesting()
                        : ((itemType == ItemType.UPDATE_SMALL_BANNER
                        || itemType == ItemType.GAME_BANNER_UPDATE)
                        && TextUtils.isEmpty(gameInfo.getShortChangeLog())));
    }
}
