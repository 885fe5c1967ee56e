/*
 * Lets the tab presenter drive the screen's tabs and its pager. Through it the presenter adds,
 * selects, clears and refreshes tabs, and gets the pager and its page listener.
 */
package com.evteria.knights.ui.homepage;

import android.support.v4.view.ViewPager;

public interface HomeTabView {
    public void setCurrentTab(int index);

    public void addTab(int titleRes, int iconRes, boolean first, boolean last);

    public void selectTab(int index, boolean isFromUser);

    public void clearTabs();

    public ViewPager.OnPageChangeListener getPageChangeListener();

    public void notifyTabsChanged();

    public ViewPager getViewPager();
}
