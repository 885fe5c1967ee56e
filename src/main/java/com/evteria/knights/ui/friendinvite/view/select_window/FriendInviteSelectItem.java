/*
 * Holds one choosable goods entry for the select popup: an id, the GoodsInfo whose name becomes
 * the row text, and a mutable selected flag that the row holder copies onto its text view's
 * selected state.
 */
package com.evteria.knights.ui.friendinvite.view.select_window;

import com.evteria.knights.ui.friendinvite.data.GoodsInfo;

public class FriendInviteSelectItem {
    private int itemId;
    private GoodsInfo goods;
    private boolean selected;

    public FriendInviteSelectItem(int itemId,GoodsInfo goods, boolean selected) {
        this.itemId = itemId;
        this.goods = goods;
        this.selected = selected;
    }

    public int getItemId(){
        return itemId;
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
