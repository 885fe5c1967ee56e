/*
 * Lets a tab view be told its title and whether it is the selected tab.
 */
package com.evteria.knights.widget;

public interface TabItemView {

    void setTabSelected(boolean selected);

    void setTitle(CharSequence title);

}
