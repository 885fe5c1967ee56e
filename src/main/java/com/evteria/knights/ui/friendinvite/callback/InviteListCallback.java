/*
 * Delivers loaded invite list items to a caller, together with an invited count and a more-data
 * flag.
 */
package com.evteria.knights.ui.friendinvite.callback;

import com.evteria.knights.ui.friendinvite.event.FriendInviteEvent;

import java.util.List;

/**
 * 模型层回调
 */

public interface InviteListCallback {
    void onListLoaded(List<FriendInviteEvent> data, int invitedCount, boolean hasMore);
}
