/*
 * Activity row data copying an act id and a name from a WineHouseSimpleInfo. ColligateInfo.parse
 * makes one per entry, and the adapter shows it as the DouMAct type.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.model;

import com.evteria.knights.proto.WineHouseSimpleInfoProto;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

public class TopicItemData extends BaseHolderData {
    private String name;
    private long actId;

    public TopicItemData() {
    }

    public long getActId() {
        return actId;
    }

    public String getName() {
        return name;
    }

    public static TopicItemData fromInfo(WineHouseSimpleInfoProto.WineHouseSimpleInfo info) {
        TopicItemData data = new TopicItemData();
        data.actId = info.getActId();
        data.name = info.getName();
        return data;
    }
}
