/*
 * Event that summarises a RecruitInfo: its treasure boxes, its count and up to three of its users.
 * from builds the event, and the getters only read what from stored.
 */
package com.evteria.knights.ui.friendinvite.event;

import com.evteria.knights.model.User;
import com.evteria.knights.ui.friendinvite.data.RecruitInfo;
import com.evteria.knights.ui.friendinvite.data.TreasureBoxInfo;

import java.util.ArrayList;
import java.util.List;

public class TreasureBoxListEvent extends FriendInviteEvent {
    private List<TreasureBoxInfo> treasureBoxes = new ArrayList<>();
    private int boxCount;
    private User firstUser;
    private User secondUser;
    private User thirdUser;
    private int totalCount;

    public TreasureBoxListEvent() {
    }

    public List<TreasureBoxInfo> getTreasureBoxes() {
        return this.treasureBoxes;
    }

    public int getBoxCount() {
        return this.boxCount;
    }

    public User getFirstUser() {
        return this.firstUser;
    }

    public User getSecondUser() {
        return this.secondUser;
    }

    public User getThirdUser() {
        return this.thirdUser;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * Returns null for a null info. Boxes are added to this event's own list, so later changes to
     * info's list don't show here. The first three users fill first, second and third in order,
     * and missing slots stay null: with two users, thirdUser is null. boxCount and totalCount both
     * take info.getCount().
     */
    public static TreasureBoxListEvent from(RecruitInfo info) {
        if (info == null) {
            return null;
        }
        TreasureBoxListEvent event = new TreasureBoxListEvent();
        event.treasureBoxes.addAll(info.getTreasureBoxes());
        event.boxCount = info.getCount();

        List<User> users = info.getUsers();
        if (users.size() > 0) {
            event.firstUser = users.get(0);
        } else {
            event.firstUser = null;
        }

        if (users.size() > 1) {
            event.secondUser = users.get(1);
        } else {
            event.secondUser = null;
        }
        if (users.size() > 2) {
            event.thirdUser = users.get(2);
        } else {
            event.thirdUser = null;
        }

        event.totalCount = info.getCount();
        return event;
    }
}
