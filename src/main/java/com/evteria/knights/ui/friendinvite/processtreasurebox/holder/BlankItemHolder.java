/*
 * Placeholder row for the strip: bind leaves the view untouched, so the row only takes up space in
 * the list.
 */
package com.evteria.knights.ui.friendinvite.processtreasurebox.holder;

import android.view.View;

import com.evteria.knights.ui.friendinvite.holder.BaseInviteHolder;
import com.evteria.knights.ui.friendinvite.processtreasurebox.model.BlankItemInfo;

/**
 * 走马灯空白占位的item，不展示数据
 */

public class BlankItemHolder extends BaseInviteHolder<BlankItemInfo> {

    public BlankItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(BlankItemInfo item, int position, int selectedPosition) {

    }
}
