/*
 * Callback that select popup rows invoke when their text is clicked.
 */
package com.evteria.knights.ui.friendinvite.view.select_window;

public interface FriendInviteSelectListener {
    void onItemSelected(FriendInviteSelectItem item);
}
