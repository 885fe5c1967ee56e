/*
 * Holds one week champion entry: whether it sits in the top row, which position is highlighted,
 * and its image address, all read by WeekChampionListItemHolder.
 */
package com.evteria.knights.ui.friendinvite.weekchampion.model;

import com.evteria.knights.ui.friendinvite.event.FriendInviteEvent;

public class WeekChampionItem extends FriendInviteEvent {
    /**
     * With no initializer, top starts false, which puts the entry in the bottom area.
     */
    private boolean top;
    //设置默认位置
    private int selectedPosition = 3;
    private String imageUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&" +
            "sec=1504752952&di=1d86c823f93f6b99f5f4677fde2e6a20&imgtype=jpg&er=1&" +
            "src=http%3A%2F%2Fwww.photophoto.cn%2Fm5%2F015%2F002%2F0150020050.jpg";

    public boolean getTop() {
        return this.top;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
