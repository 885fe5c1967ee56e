package com.evteria.knights.ui.gameinfo.view.sidebar.model;

import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.TopicInfo;

public class SidebarTopicItem extends BaseHolderData {
    private int topicId;
    private String title;

    public SidebarTopicItem() {
    }
    public int getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * info must not be null. Only the topic id, which the topic link reads, and the title are
     * copied.
     */
    public static SidebarTopicItem fromInfo(TopicInfo info) {
        SidebarTopicItem data = new SidebarTopicItem();
        data.topicId = info.getTopicId();
        data.title = info.getName();
        return data;
    }
}
