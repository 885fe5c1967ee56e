package com.evteria.knights.ui.gameinfo.view.sidebar.model;

import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.TopicInfo;

public class SidebarTopicItem extends BaseHolderData {
    private int type;
    private String title;

    public SidebarTopicItem() {
    }
    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * info must not be null. Only the topic id (kept in type, which the topic link reads) and
     * the title are copied.
     */
    public static SidebarTopicItem fromInfo(TopicInfo info) {
        SidebarTopicItem data = new SidebarTopicItem();
        data.type = info.getTopicId();
        data.title = info.getName();
        return data;
    }
}
