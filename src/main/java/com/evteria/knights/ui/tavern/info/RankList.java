/*
 * Builds the list of winners ranked outside 1 to 3 as RankEntry objects, in the order of the
 * winners list. fromData returns null for missing data or winners, and also when no entry is left
 * after filtering, so null means there is nothing to list.
 */
package com.evteria.knights.ui.tavern.info;

import com.evteria.knights.ui.tavern.data.TavernActivity;
import com.evteria.knights.ui.tavern.data.WinnerInfo;

import java.util.ArrayList;
import java.util.List;

public class RankList extends BaseInfo {
    private List<RankEntry> entries;

    public List<RankEntry> getEntries() {
        return entries;
    }

    public static RankList fromData(TavernActivity data) {
        if (data == null) {
            return null;
        }

        List<WinnerInfo> winners = data.getWinners();
        if (winners == null) {
            return null;
        }

        RankList ret = new RankList();
        ret.entries = new ArrayList<>();
        for (WinnerInfo winner : winners) {
            // the top three seats are shown separately
            switch (winner.getRank()) {
                case 1:
                case 2:
                case 3:
                    continue;
            }

            RankEntry item = RankEntry.fromData(winner);
            if (item != null) {
                ret.entries.add(item);
            }


        }
        // Winners ranked only 1, 2 and 3 leave the list empty, so null is returned instead of an
        // empty RankList.
        return ret.entries.isEmpty() ? null : ret;
    }
}
