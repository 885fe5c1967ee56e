/*
 * Base row holder for the invite lists: its constructor binds annotated view fields through
 * ButterKnife, and subclasses render one event given its row and selected positions.
 */
package com.evteria.knights.ui.friendinvite.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evteria.knights.ui.friendinvite.event.FriendInviteEvent;

public abstract class BaseInviteHolder<BD extends FriendInviteEvent> extends RecyclerView.ViewHolder {

    public BaseInviteHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(BD item, int position, int selectedPosition);
}
