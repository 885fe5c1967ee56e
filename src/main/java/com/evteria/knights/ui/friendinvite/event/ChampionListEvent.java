/*
 * Event carrying week champion items; champions is package-private with no setter, so only code in
 * this package can fill it.
 */
package com.evteria.knights.ui.friendinvite.event;

import com.evteria.knights.ui.friendinvite.weekchampion.model.WeekChampionItem;

import java.util.List;

public class ChampionListEvent extends FriendInviteEvent{
    List<WeekChampionItem> champions;

    public List<WeekChampionItem> getChampions() {
        return champions;
    }
}
