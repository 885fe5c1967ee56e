/*
 * Holds one text string that is fixed at construction and has no setter.
 */
package com.evteria.knights.ui.tavern.info;

public class TextInfo extends BaseInfo {
    private String text;

    public TextInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
