/*
 * Button row data with an id and a title resolved from a string resource by create, which also
 * starts it unselected. enabled defaults to true until setEnabled changes it. The adapter shows it
 * as TYPE_BTN, and onBtnClick hands the object back to the listener.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.model;

import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.util.TextFormatter;

public class BtnItemData extends BaseHolderData {
    private boolean expanded;
    private int id;
    private String title;
    private boolean selected;
    private boolean enabled = true;

    public BtnItemData() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static BtnItemData create(int id, int strId) {
        BtnItemData data = new BtnItemData();
        data.id = id;
        data.title = TextFormatter.getAppString(strId);
        data.selected = false;
        data.expanded = false;
        return data;
    }
}
