/*
 * Callbacks that holders raise for a goods choice, a detail link and a tap on the blank area.
 */
package com.evteria.knights.ui.friendinvite.view.treasurebox;

import com.evteria.knights.ui.friendinvite.data.TreasureItemInfo;

public interface TreasureBoxListener {

    void onItemSelected(TreasureItemInfo item);

    void onGoodsDetailClick(String detailUrl);

    void onBlankClick();
}
