/*
 * Empty base type the event classes extend so they can share one list type.
 */
package com.evteria.knights.ui.friendinvite.event;

public class FriendInviteEvent {
}
