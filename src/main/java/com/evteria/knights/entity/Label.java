package com.evteria.knights.entity;

/**
 * EventBus event: text is the actId, as text, of the event whose prize was claimed.
 */
public class Label {
    public String text;

    public Label(String text) {
        this.text = text;
    }
}
