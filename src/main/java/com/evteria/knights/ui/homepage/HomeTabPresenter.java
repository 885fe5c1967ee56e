/*
 * Drives the home screen's bottom tabs through a HomeTabView. It holds four parallel title and
 * icon resource arrays and adds one tab per entry. It picks the starting tab from an "index" query
 * parameter on the launching intent's data URI. Its other calls pass straight through to the view.
 */
package com.evteria.knights.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.evteria.knights.BaseContext;
import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;

public class HomeTabPresenter extends BaseContext {
    private HomeTabView view;
    /**
     * tabTitles and tabIcons are read with the same index, so both arrays must keep equal length
     * and matching order.
     */
    private int[] tabTitles = new int[]{R.string.home_tab_new_game, R.string.home_tab_explore, R.string.home_tab_tavern, R.string.home_tab_knights_circle};
    private int[] tabIcons = new int[]{R.drawable.home_new_game, R.drawable.home_explore, R.drawable.home_tavern, R.drawable.home_knights_circle};

    public HomeTabPresenter(Context context, HomeTabView view) {
        super(context);
        this.view = view;
    }

    /**
     * 获取tab的下标
     */
    public int parseTabIndex(Intent intent, boolean isSetImmediately){
        int index = 0;
        if(intent != null){
            Uri data = intent.getData();
            if (data != null) {
                String indexString = data.getQueryParameter("index");
                // The index is used only when the parameter is present and parses as an integer.
                // Out-of-range values fall back to 0; for example, index=7 with four tabs selects
                // the first tab. With isSetImmediately, the view is switched and the tab is
                // selected as not coming from the user.
                if (!TextUtils.isEmpty(indexString) && AppUtils.isInteger(indexString)) {
                    index = Integer.valueOf(indexString);
                    if (index < 0 || index >= tabTitles.length) {
                        index = 0;
                    }
                    if(isSetImmediately){
                        view.setCurrentTab(index);
                        view.selectTab(index, false);
                    }
                }
            }
        }
        return index;
    }


    public void initTabs(Intent intent){
        int index = parseTabIndex(intent, false);
        int length = tabTitles.length;
        for(int i = 0; i < length; i++){
            // first is true only for index 0, and last only for the final icon index, which is 3
            // with the four entries here.
            this.view.addTab(tabTitles[i], tabIcons[i], (i == 0), (i == (tabIcons.length - 1)));
        }
        this.view.setCurrentTab(index);
    }

    /**
     * 选中底部一个tab
     */
    public void selectTab(int index){
        this.view.selectTab(index, true);
    }

    public void clearTabs(){
        this.view.clearTabs();
    }

    public int getTitleRes(int index){
        if(index < 0 || index >= tabTitles.length){
            return 0;
        }
        return tabTitles[index];
    }

    public void onTabsUpdated(){
        this.view.notifyTabsChanged();
    }


    public ViewPager getViewPager(){
        return this.view.getViewPager();
    }

    public ViewPager.OnPageChangeListener getPageChangeListener(){
        return this.view.getPageChangeListener();
    }
}
