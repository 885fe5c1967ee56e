/*
 * Event holding one text string, set in the constructor and only read afterwards.
 */
package com.evteria.knights.ui.friendinvite.event;

public class TextEvent extends FriendInviteEvent {
    private String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
