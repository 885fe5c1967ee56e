package com.evteria.knights.ui.friendinvite.processtreasurebox.model;

import com.evteria.knights.ui.friendinvite.event.FriendInviteEvent;

/**
 * 走马灯空白的item
 */
public class BlankItemInfo extends FriendInviteEvent {
    //空白item没有数据
}
