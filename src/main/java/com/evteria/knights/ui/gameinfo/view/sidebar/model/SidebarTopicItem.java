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
     * info must not be null. Only type and title are copied; the type is kept as given.
     */
    public static SidebarTopicItem fromInfo(TopicInfo info) {
        SidebarTopicItem data = new SidebarTopicItem();
        data.type = info.getType();
        data.title = info.getName();
        return data;
    }
}
