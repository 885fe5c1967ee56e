/*
 * Hosts three tabs in a view pager (downloads, updates, purchase records) and tells each tab's
 * BaseFragment when it is shown or hidden. readIntent takes the starting page and an optional
 * notification action from the launching intent. setupTabs clamps that page into range and selects
 * it, and the first onResume calls onPageSelected to show it. selectedPage is the shared state:
 * onPageSelected hides the fragment at the old value before storing the new one, so any path that
 * changes pages must leave the old page there until onPageSelected runs.
 */
package com.evteria.knights.ui.download.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.BaseFragment;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.download.DownloadManager;
import com.evteria.knights.download.DownloadNotificationManager;
import com.evteria.knights.redpoint.RedPointManager;
import com.evteria.knights.ui.download.fragment.DownloadListFragment;
import com.evteria.knights.ui.download.fragment.PurchaseListFragmnent;
import com.evteria.knights.ui.download.fragment.UpdateListFragment;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.knights.widget.ViewPagerScrollTabBar2;

public class DownloadListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private boolean initialized = false; //首次 onResume 时是否已选中过当前页
    private ViewPagerEx viewPager;
    private TabFragmentAdapter pagerAdapter;
    private ViewPagerScrollTabBar2 tabBar;
    private FragmentManager fragmentManager;
    /**
     * Index of the page whose fragment was last shown. readIntent overwrites it with the raw
     * extra, so it can be out of range until it is clamped.
     */
    private int selectedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_list_activity);
        setStatusBarColor(getResources().getColor(R.color.color_1d1f24));
        setTitleRes(R.string.knights_dl_manager);
        setActionBarBackground(getResources().getColor(R.color.color_1d1f24));
        setTitleColor2(getResources().getColor(R.color.color_white_trans_90));
        setBackIconRes(R.drawable.action_bar_back_dark);
        setActionBarLineVisible2(false);
        setStatusBarEnabled(false);
        readIntent();

        initViews();
        setupTabs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so readIntent reads the extras from the new launch.
        setIntent(intent);
        // Kept because readIntent overwrites selectedPage, while onPageSelected needs the old page
        // to know which fragment to hide.
        int previousPage = selectedPage;
        readIntent();
        if (viewPager != null) {
            // Clamps the requested page into the tab range: with three tabs, an extra of 5 gives 2
            // and a negative extra gives 0.
            int page = Math.max(0, Math.min(selectedPage, pagerAdapter.getCount() - 1));
            // Restores the old page so onPageSelected hides it and shows the new one. If the pager
            // then reports the same page, onPageSelected's early return ignores it.
            selectedPage = previousPage;
            onPageSelected(page);
            viewPager.setCurrentItem(page);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        selectedPage = intent.getIntExtra("extra_selected_page", 0);
        // 233334 is the default and means no notification action was requested. Other values are
        // matched against the two ids below, and anything else is ignored.
        int notiId = intent.getIntExtra("extra_clear_noti_id", 233334);
        if (notiId != 233334) {
            if (notiId == 233333) {
                DownloadNotificationManager.getInstance().disableDataNet();
            } else if (notiId == 233335) {
                DownloadNotificationManager.getInstance().clearErrorTasks();
            }
        }
    }

    private void initViews() {
        viewPager = (ViewPagerEx) findViewById(R.id.view_pager);
        fragmentManager = getFragmentManager();
        pagerAdapter = new TabFragmentAdapter(this, fragmentManager, viewPager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 pages on each side keeps all three tab fragments alive, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        tabBar = (ViewPagerScrollTabBar2) findViewById(R.id.tab_bar);
        tabBar.setTabResources(R.layout.push_message_tab_view, R.id.tab_label);
        tabBar.setLineColor(getResources().getColor( R.color.color_ffda44));
    }


    public void setupTabs() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        pagerAdapter.addTab(getString(R.string.download_manager), DownloadListFragment.class, null);
        pagerAdapter.addTab(getString(R.string.update_manager), UpdateListFragment.class, null);
        pagerAdapter.addTab(getString(R.string.purchase_record), PurchaseListFragmnent.class, null);
        transaction.commitAllowingStateLoss();
        tabBar.setOnPageChangeListener(this);
        tabBar.setViewPager(viewPager);
        // Clamps the page from the intent into 0..count-1 before selecting it; with three tabs an
        // extra of 7 becomes 2.
        if (selectedPage >= pagerAdapter.getCount()) {
            selectedPage = pagerAdapter.getCount() - 1;
        }
        if (selectedPage < 0) {
            selectedPage = 0;
        }
        viewPager.setCurrentItem(selectedPage);

        // Hands the red-point view of the matching tab to the updates fragment, which then drives
        // that badge itself.
        for (int i = 0; i < tabBar.getTabViewList().size(); i++) {
            Fragment f = pagerAdapter.getFragment(i, true);
            if (f != null && f instanceof UpdateListFragment) {
                ((UpdateListFragment) f).setRedPointView((TextView) tabBar.getTabViewList().get(i).findViewById(R.id.red_point));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume runs this. initialized is still false here, so onPageSelected
        // shows the starting page without hiding anything and without taking the same-page early
        // return.
        if (!initialized) {
            onPageSelected(selectedPage);
            initialized = true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Once initialized, selecting the page already shown does nothing, so its fragment does
        // not get a second showFragment call.
        if (this.selectedPage == position && initialized) {
            return;
        }
        // Positions outside the adapter are ignored, and selectedPage keeps its old value.
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }

        // Before the first resume no page has been shown, so there is nothing to hide.
        if (initialized) {
            BaseFragment hideFragment = (BaseFragment) pagerAdapter.getFragment(this.selectedPage, false);
            if (hideFragment != null) {
                hideFragment.hideFragment();
            }
        }

        this.selectedPage = position;
        BaseFragment showFragment = (BaseFragment) pagerAdapter.getFragment(this.selectedPage, false);
        if (showFragment != null) {
            showFragment.showFragment();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Opens this activity. It starts on the updates tab only when there are no download records and
     * the download red point is set.
     */
    public static void openActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, DownloadListActivity.class);
            if (DownloadManager.getInstance().getInfoMap().isEmpty() && RedPointManager.getInstance().isDownloadRed()) {
                intent.putExtra("extra_selected_page", 1);
            }
            LaunchUtils.startActivity(context, intent);
        }
    }

    /**
     * Builds the intent a notification uses. readIntent reads the id in onCreate or onNewIntent.
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent is made with the application context
     * rather than an activity.
     */
    public static Intent newClearIntent(int notifyId){
        Intent intent = new Intent(KnightsApp.getAppContext(),DownloadListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_clear_noti_id",notifyId);
        return intent;
    }

}
