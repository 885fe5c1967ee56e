/*
 * Marker event with no data, told apart from other events by its class alone.
 */
package com.evteria.knights.ui.friendinvite.event;

public class FriendInviteEmptyEvent extends FriendInviteEvent {
}
