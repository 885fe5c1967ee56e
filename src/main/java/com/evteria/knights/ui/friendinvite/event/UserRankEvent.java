/*
 * Event pairing a user with an integer rank; both are set in the constructor and exposed only
 * through getters.
 */
package com.evteria.knights.ui.friendinvite.event;

import com.evteria.knights.model.User;

public class UserRankEvent extends FriendInviteEvent {
    private User user;
    private int rank;

    public UserRankEvent(User user, int rank) {
        this.user = user;
        this.rank = rank;
    }

    public User getUser() {
        return this.user;
    }

    public int getRank() {
        return this.rank;
    }
}
