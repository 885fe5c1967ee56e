/*
 * Turns a GameHolyCupCounter into the counts a game row displays, or builds a bare row from
 * content API JSON with only id, name and icon. getCupCounter returns the counter the row was
 * built from. Progress comes from the gained and total cup counts. No first-conqueror counts are
 * copied.
 */
package com.evteria.knights.ui.achievement.item;

import com.evteria.knights.ui.achievement.model.GameHolyCupCounter;

import org.json.JSONObject;

/**
 * One game of a user's cup list: how many of its cups (by kind) the user gained. Cup types: 1
 * gold, 2 silver, 3 copper, 4 first conqueror, 5 conqueror (all gained).
 */
public class CupListGameInfo {
    private long gameId;
    private String gameName;
    private String gameIcon;
    private int gainedCupCount;
    private int totalCupCount;
    private int gainedGetAllCount;
    private int getAllCount;
    private int gainedGoldCount;
    private int goldCount;
    private int gainedSilverCount;
    private int silverCount;
    private int gainedCopperCount;
    private int copperCount;
    private boolean inProgress;
    private GameHolyCupCounter cupCounter;

    /**
     * A null counter gives an empty row. withProgress shows the progress bar while cups are
     * left to gain.
     */
    public static CupListGameInfo fromCounter(GameHolyCupCounter counter, boolean withProgress) {
        CupListGameInfo info = new CupListGameInfo();
        if (counter != null) {
            info.cupCounter = counter;
            // A counter without game info still fills the counts, but the row then has game id 0
            // and no name or icon.
            if (counter.getGameInfo() != null) {
                info.gameId = counter.getGameInfo().getGameId();
                info.gameName = counter.getGameInfo().getGameName();
                info.gameIcon = counter.getGameInfo().getGameIcon();
            }
            info.gainedCupCount = counter.getGainCount();
            info.totalCupCount = counter.getTotalCount();
            info.gainedGetAllCount = counter.getCup5Count();
            info.getAllCount = counter.getCup5TotalCount();
            info.gainedGoldCount = counter.getCup1Count();
            info.goldCount = counter.getCup1TotalCount();
            info.gainedSilverCount = counter.getCup2Count();
            info.silverCount = counter.getCup2TotalCount();
            info.gainedCopperCount = counter.getCup3Count();
            info.copperCount = counter.getCup3TotalCount();
            // For example, withProgress true with 7 of 9 cups gained gives inProgress true; 9 of
            // 9, or withProgress false, gives false.
            info.inProgress = withProgress && info.gainedCupCount < info.totalCupCount;
        }
        return info;
    }

    /**
     * A game of the content API's holy cup game list (no counts).
     */
    public static CupListGameInfo fromJson(JSONObject json) {
        CupListGameInfo info = new CupListGameInfo();
        if (json != null) {
            // optLong gives 0 and optString gives an empty string when a key is missing, so a
            // sparse object still yields a row. Its counts stay 0, so getProgressPercent returns
            // 0.
            info.gameId = json.optLong("gameId");
            info.gameName = json.optString("displayName");
            info.gameIcon = json.optString("icon");
        }
        return info;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public int getGainedCupCount() {
        return gainedCupCount;
    }

    public int getTotalCupCount() {
        return totalCupCount;
    }

    public int getProgressPercent() {
        // Integer division truncates: 7 of 9 gives 700 / 9 = 77, and a total of 0 gives 0 instead
        // of dividing by zero.
        return totalCupCount > 0 ? gainedCupCount * 100 / totalCupCount : 0;
    }

    /**
     * The max and the progress are the raw counts for a progress bar, not the percent.
     */
    public int getProgressMax() {
        return totalCupCount;
    }

    public int getProgress() {
        return gainedCupCount;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public long getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public GameHolyCupCounter getCupCounter() {
        return cupCounter;
    }

    public int getGainedGetAllCount() {
        return gainedGetAllCount;
    }

    public int getGetAllCount() {
        return getAllCount;
    }

    public int getGainedGoldCount() {
        return gainedGoldCount;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public int getGainedSilverCount() {
        return gainedSilverCount;
    }

    public int getSilverCount() {
        return silverCount;
    }

    public int getGainedCopperCount() {
        return gainedCopperCount;
    }

    public int getCopperCount() {
        return copperCount;
    }
}
