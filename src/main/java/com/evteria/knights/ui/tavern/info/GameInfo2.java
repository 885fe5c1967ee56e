/*
 * Builds a game summary from a tavern activity, taking id and introduction from its activity info
 * and name and icon from the activity itself. fromData returns null when the activity or its
 * activity info is missing. The name falls back to a localized unknown-game string, and the icon
 * is turned into a thumbnail URL before it is stored.
 */
package com.evteria.knights.ui.tavern.info;

import android.text.TextUtils;

import com.evteria.knights.R;
import com.evteria.knights.ui.tavern.data.ActivityInfo2;
import com.evteria.knights.ui.tavern.data.TavernActivity;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;

public class GameInfo2 extends BaseInfo {
    private long gameId;
    private String gameName;
    private String gameIconUrl;
    private String gameIntroduce;

    public long getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIconUrl() {
        return gameIconUrl;
    }

    public String getGameIntroduce() {
        return gameIntroduce;
    }

    public static GameInfo2 fromData(TavernActivity data) {
        GameInfo2 ret = null;
        if (data != null) {
            ActivityInfo2 activityInfo = data.getActivityInfo();
            if (activityInfo != null) {
                ret = new GameInfo2();
                ret.gameId = activityInfo.getGameId();
                ret.gameName = data.getGameName();
                // A non-positive id also forces the fallback name, even when a name is present:
                // gameId 0 with the name set still yields the unknown-game string.
                if (TextUtils.isEmpty(ret.gameName) || ret.gameId <= 0) {
                    ret.gameName = TextFormatter.getAppString(R.string.tavern_gamename_unknown);
                }
                // Passes whatever getGameIcon returns straight to the thumbnail builder, with the
                // same size argument TavernItem uses.
                ret.gameIconUrl = ImageUrlBuilder.buildThumbnailUrlBySize(3, data.getGameIcon());
                ret.gameIntroduce = activityInfo.getGameIntroduce();
            }
        }
        return ret;
    }
}
