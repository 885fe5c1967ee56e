/*
 * Topic entry for lists that copies the id, name, hot value and user count from a topic info
 * message and takes the viewpoint count from its feed counters.
 */
package com.evteria.knights.ui.topic.model;

import com.evteria.knights.proto.TopicProto;

public class TopicItem extends BaseItem {
    private int topicId;

    private String name;

    private long hot;

    private int userCount;

    private int viewpointCount;

    public TopicItem(TopicProto.SimpileKTopicInfo topicInfo) {
        this.type = ItemType.TYPE_TOPIC;
        // A null message leaves a TYPE_TOPIC item with default fields.
        if (topicInfo == null) return;
        this.topicId = topicInfo.getTopicId();
        this.name = topicInfo.getName();
        this.hot = topicInfo.getHot();
        this.userCount = topicInfo.getUserCount();

        TopicProto.FeedsCount feedsCount = topicInfo.getFeedsCount();

        // Only feed type 3 is read. If it appears more than once the last count wins, and if it is
        // absent the count stays 0.
        for (TopicProto.FeedsTypeCount feedsTypeCount : feedsCount.getCounterList()) {
            int type = feedsTypeCount.getFeedsType();
            if (type == 3) {
                this.viewpointCount = feedsTypeCount.getCount();
            }
        }
    }

    public int getTopicId() {
        return topicId;
    }

    public String getName() {
        return name;
    }

    public long getHot() {
        return hot;
    }

    public int getViewpointCount() {
        return viewpointCount;
    }
}
