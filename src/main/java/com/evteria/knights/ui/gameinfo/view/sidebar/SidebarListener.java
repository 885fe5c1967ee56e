/*
 * Actions raised from sidebar rows; the adapter hands one instance to every holder, so all row
 * actions reach the same receiver.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar;

import com.evteria.knights.ui.gameinfo.view.sidebar.model.BtnItemData;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.SidebarTopicItem;

public interface SidebarListener {
    void onTopClick();

    void onDownloadClick(int pos, int index, long appid);

    void onActClick(long id);

    void onBtnClick(BtnItemData data);

    void onTopicClick(SidebarTopicItem data);

    void onClose();

    void onCupClick(long id);

    void onMoreClick();

    void onRefresh();
}
