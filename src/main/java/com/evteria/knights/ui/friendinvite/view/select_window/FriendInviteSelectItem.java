package com.evteria.knights.ui.friendinvite.view.select_window;

import com.evteria.knights.ui.friendinvite.data.GoodsInfo;

/**
 * One choice in the select popup. Only the selected flag can change after construction.
 */
public class FriendInviteSelectItem {
    private int index;
    private GoodsInfo goods;
    private boolean selected;

    public FriendInviteSelectItem(int index,GoodsInfo goods, boolean selected) {
        this.index = index;
        this.goods = goods;
        this.selected = selected;
    }

    public int getIndex(){
        return index;
    }

    public GoodsInfo getGoods() {
        return goods;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
