/*
 * Shows a static banner row in the friend-invite detail list, whose only job is to forward a tap
 * on its guide view to the listener's openInviteRules.
 */
package com.evteria.knights.ui.friendinvite.holder;

import android.view.View;

import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.callback.InviteActionListener;
import com.evteria.knights.ui.friendinvite.event.FriendInviteEmptyEvent;

/**
 * banner
 */
public class FriendInviteDetailBannerItemHolder extends BaseInviteHolder<FriendInviteEmptyEvent> {
    private InviteActionListener listener;

    public FriendInviteDetailBannerItemHolder(View view, InviteActionListener listener) {
        super(view);
        this.listener = listener;
    }

    /**
     * The banner shows the same content for every row, so this ignores the item, position and
     * size.
     */
    @Override
    public void bind(FriendInviteEmptyEvent item, int position, int dataSize) {

    }

    @OnClick({R.id.guide})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide:
                // The listener may be null, and then the tap does nothing.
                if (listener != null) {
                    listener.openInviteRules();
                }
                break;
        }
    }
}
