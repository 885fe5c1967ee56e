/*
 * Flattens a tavern activity into one list item. The activity info supplies the title, game
 * introduction and id, battlefield subtitle and description, video and the time used for
 * isStarted. The activity supplies the game name and icon, the player's own rank and award, and
 * the award and address flags. fromData returns null when the activity or its activity info is
 * missing. Unlike GameInfo2, the game name has no fallback.
 */
package com.evteria.knights.ui.tavern.info;

import com.evteria.knights.ui.tavern.data.ActivityInfo2;
import com.evteria.knights.ui.tavern.data.AwardLevel;
import com.evteria.knights.ui.tavern.data.PBVideoInfo;
import com.evteria.knights.ui.tavern.data.TavernActivity;
import com.evteria.knights.util.ImageUrlBuilder;

public class TavernItem extends BaseInfo {
    private String title;
    private String gameName;
    private String gameIconUrl;
    private String gameIntroduce;
    private long gameId;
    private PBVideoInfo video;
    private int selfRank;
    private AwardLevel selfAward;
    /**
     * Copied as-is from the activity and read through hasAward() and hasAddress().
     */
    private boolean hasAward, hasAddress;
    private String subtitle;
    private String description;
    /**
     * Filled from the activity info's award end time, and compared by isStarted against
     * System.currentTimeMillis.
     */
    private long startTime;

    public String getTitle() {
        return title;
    }

    public boolean hasAward() {
        return hasAward;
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

    public boolean hasAddress() {
        return hasAddress;
    }

    public PBVideoInfo getVideo() {
        return video;
    }

    public AwardLevel getSelfAward() {
        return selfAward;
    }

    public long getGameId() {
        return gameId;
    }

    public int getSelfRank() {
        return selfRank;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public boolean isStarted() {
        // Evaluated on every call, so the result can change over time. A startTime of 0 or less
        // always gives false; a past time gives true and a future time gives false.
        return startTime > 0 && startTime <= System.currentTimeMillis();
    }

    public static TavernItem fromData(TavernActivity data) {
        TavernItem item = null;
        if (data != null) {
            ActivityInfo2 activityInfo = data.getActivityInfo();
            if (activityInfo != null) {
                item = new TavernItem();
                item.title = activityInfo.getName();
                item.gameName = data.getGameName();
                // Same thumbnail size argument as GameInfo2.
                item.gameIconUrl = ImageUrlBuilder.buildThumbnailUrlBySize(3, data.getGameIcon());
                item.gameIntroduce = activityInfo.getGameIntroduce();
                item.gameId = activityInfo.getGameId();
                item.selfRank = data.getSelfRank();
                item.selfAward = data.getSelfAward();
                item.hasAward = data.getHasAward();
                item.subtitle = activityInfo.getBattlefieldTitle();
                item.description = activityInfo.getBattlefieldContent();
                item.startTime = activityInfo.getAwardEndTime();
                item.video = activityInfo.getVideoInfo();
                item.hasAddress = data.getHasAddress();
            }
        }
        return item;
    }
}
