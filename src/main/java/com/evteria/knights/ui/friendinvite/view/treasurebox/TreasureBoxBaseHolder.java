/*
 * Base for the treasure holders: the constructor binds annotated views and clicks through
 * ButterKnife, and subclasses fill them in bind from the item, position and list size.
 */
package com.evteria.knights.ui.friendinvite.view.treasurebox;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evteria.knights.ui.friendinvite.data.TreasureItemInfo;

public abstract class TreasureBoxBaseHolder<BD extends TreasureItemInfo> extends RecyclerView.ViewHolder {
    public TreasureBoxBaseHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(BD item, int position, int totalItem);
}
