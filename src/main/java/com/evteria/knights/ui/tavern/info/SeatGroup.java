/*
 * Picks the winners ranked 1, 2 and 3 out of an activity into the champion, silver and bronze
 * seats. fromData returns null only when the activity or its winners list is missing; an empty
 * list still yields a SeatGroup with all three seats null.
 */
package com.evteria.knights.ui.tavern.info;

import com.evteria.knights.ui.tavern.data.TavernActivity;
import com.evteria.knights.ui.tavern.data.WinnerInfo;

import java.util.List;

public class SeatGroup extends BaseInfo {
    private WinnerInfo championSeat;
    private WinnerInfo silverSeat;
    private WinnerInfo bronzeSeat;

    public WinnerInfo getChampionSeat() {
        return championSeat;
    }

    public WinnerInfo getSilverSeat() {
        return silverSeat;
    }

    public WinnerInfo getBronzeSeat() {
        return bronzeSeat;
    }

    public static SeatGroup fromData(TavernActivity data) {
        if (data == null) {
            return null;
        }

        List<WinnerInfo> winners = data.getWinners();
        if (winners == null) {
            return null;
        }

        SeatGroup ret = new SeatGroup();
        for (WinnerInfo winner : winners) {
            // If two winners share a rank, the later one in the list replaces the earlier. Other
            // ranks are skipped.
            switch (winner.getRank()) {
                case 1:
                    ret.championSeat = winner;
                    break;
                case 2:
                    ret.silverSeat = winner;
                    break;
                case 3:
                    ret.bronzeSeat = winner;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }
}
