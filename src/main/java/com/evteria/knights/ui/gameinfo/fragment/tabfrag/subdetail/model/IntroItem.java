/*
 * Holds the intro text for the intro row, together with an expanded flag that starts as true.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.model;

import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

public class IntroItem extends BaseHolderData {
    private String intro;
    private boolean expanded = true;

    /**
     * The text is stored as given, including null.
     */
    public static IntroItem fromText(String text) {
        IntroItem introItem = new IntroItem();
        introItem.intro = text;
        return introItem;
    }

    public String getIntro() {
        return intro;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean exp) {
        expanded = exp;
    }
}
