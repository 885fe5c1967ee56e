/*
 * Sidebar row data holding the conquer-cup user. fromInfo returns null when the info or its
 * conquer user is missing, so callers must leave out null rows.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.model;

import com.evteria.knights.model.User;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.ColligateInfo;

/**
 * 征服杯用户
 */
public class AdditionalInfoItem extends BaseHolderData {
    private User user;

    public User getUser() {
        return user;
    }

    public AdditionalInfoItem() {
    }

    public static AdditionalInfoItem fromInfo(ColligateInfo info) {
        AdditionalInfoItem data = null;
        if (info != null && info.getConquerUser() != null) {
            data = new AdditionalInfoItem();
            data.user = info.getConquerUser();
        }
        return data;
    }
}
