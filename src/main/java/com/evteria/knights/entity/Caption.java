package com.evteria.knights.entity;

/**
 * EventBus event: text is a URI (e.g. a knights:// scheme) the home screen opens.
 */
public class Caption {
    public String text;

    public Caption(String text) {
        this.text = text;
    }
}
