/*
 * Pairs a feed type with its count, and converts a protobuf feed-count message into a map keyed by
 * feed type.
 */
package com.evteria.knights.ui.gameinfo.data;

import com.evteria.knights.proto.FeedsCountProto;
import com.evteria.knights.proto.FeedsTypeCountProto;

import java.util.HashMap;
import java.util.Map;

public class FeedTypeCount {
    private int feedsType = 0;
    private int count = 0;

    public FeedTypeCount(int feedsType, int count) {
        this.feedsType = feedsType;
        this.count = count;
    }

    /**
     * Returns null for a null message. An empty counter list gives an empty map, and a repeated
     * feed type keeps only its last entry.
     */
    public static Map<Integer, FeedTypeCount> toFeedCountMap(FeedsCountProto.FeedsCount feedsCount) {
        if (feedsCount == null || feedsCount.getCounterList() == null) {
            return null;
        }
        Map<Integer, FeedTypeCount> ret = new HashMap<>();
        for (FeedsTypeCountProto.FeedsTypeCount feedsTypeCount : feedsCount.getCounterList()) {
            ret.put(feedsTypeCount.getFeedsType(), new FeedTypeCount(feedsTypeCount.getFeedsType(), feedsTypeCount.getCount()));
        }
        return ret;
    }
}
