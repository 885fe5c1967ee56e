/*
 * Groups per-score rating counts from the server into five bands of two scores each and keeps the
 * sum of all bands.
 */
package com.evteria.knights.ui.comment.data;

import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class ScoreStatistics {
    protected int excellentCount = 0;//优秀数量
    protected int goodCount = 0;//良好数量
    protected int averageCount = 0;//满意数量
    protected int poorCount = 0;//一般数量
    protected int badCount = 0;//差数量
    protected int total;

    public int getExcellentCount() {
        return excellentCount;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public int getAverageCount() {
        return averageCount;
    }

    public int getPoorCount() {
        return poorCount;
    }

    public int getBadCount() {
        return badCount;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns null for a null or empty list. Scores outside 1 to 10 land in no band and not in
     * total: counts of score 9 → 3, 4 → 2 and 0 → 5 give excellent 3, poor 2, total 5.
     */
    public static ScoreStatistics fromScoreCounts(List<ViewpointInfoProto.ScoreCount> counts) {
        if (AppUtils.isListEmpty(counts)) {
            return null;
        }

        ScoreStatistics stat = new ScoreStatistics();
        for (ViewpointInfoProto.ScoreCount count : counts) {
            if (count.getScore() == 1 || count.getScore() == 2) {//差评：1,2
                stat.badCount += count.getCount();
            } else if (count.getScore() == 3 || count.getScore() == 4) {//一般：3,4
                stat.poorCount += count.getCount();
            } else if (count.getScore() == 5 || count.getScore() == 6) {//满意：5，6
                stat.averageCount += count.getCount();
            } else if (count.getScore() == 7 || count.getScore() == 8) {//好评：7,8
                stat.goodCount += count.getCount();
            } else if (count.getScore() == 9 || count.getScore() == 10) {//优秀：9,10
                stat.excellentCount += count.getCount();
            }

            // Total is recomputed from the five bands after each entry, so after the loop it
            // equals their sum; repeated entries for one score add up.
            stat.total = stat.excellentCount + stat.goodCount + stat.averageCount + stat.poorCount + stat.badCount;
        }

        return stat;
    }

}
