/*
 * Shows a ranking screen with a tab bar over a two-page pager, each page a RankGameFragment told
 * its rank type through arguments: 7 for the first tab and 8 for the second. onCreate builds the
 * views and tabs, then reads the launch URI to pick the starting tab. The tab bar relays page
 * changes to this activity, which keeps currentIndex in step so getOriginModel can attach the
 * visible page's child origin data.
 */
package com.evteria.knights.ui.rank;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.knights.widget.ViewPagerScrollTabBar;
import com.evteria.knights.widget.YellowColorActionBar;

public class RankActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPagerEx viewPager;
    private ViewPagerScrollTabBar tabBar;
    private TabFragmentAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private YellowColorActionBar actionBar;
    /**
     * Index of the visible tab, set first from the launch URI and then by onPageSelected.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rank_game_layout);
        setStatusBarColor(getResources().getColor(R.color.color_ffda44));
        initViews();
        // The tabs must exist before the pager can be moved to the tab chosen below.
        initTabs();

        parseIntent(getIntent());
        // Index 0 is already shown after setAdapter, so only other indexes need a jump, which is
        // done without animation.
        if (currentIndex != 0) {
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    /**
     * Only a URI whose "type" query parameter is "download" opens tab 0; any other value or a
     * missing parameter opens tab 1, so "?type=score" gives 1. With no intent or no URI,
     * currentIndex keeps its initial 0.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String open_type = uri.getQueryParameter("type");
                if (TextUtils.equals(open_type, "download")) {
                    currentIndex = 0;
                } else {
                    currentIndex = 1;
                }
            }
        }
    }

    @Override
    protected View createCustomView() {
        actionBar = new YellowColorActionBar(this);
        actionBar.setTitle(getResources().getString(R.string.rank));
        return actionBar;
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    private void initViews() {
        viewPager = (ViewPagerEx) findViewById(R.id.view_pager);
        tabBar = (ViewPagerScrollTabBar) findViewById(R.id.tab_bar);
        tabBar.setCustomTabLayout(R.layout.wid_day_games_tab_item, R.id.tab_title);
        tabBar.setTabStripWidth(getResources().getDimensionPixelSize(R.dimen.view_dimen_120));
        tabBar.setDistributeEvenly(true);
        tabBar.setCustomTabColorizer(new ViewPagerScrollTabBar.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.black);
            }
        });
        tabBar.setTabStripHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_6));
        tabBar.setTabStripRadius(getResources().getDimensionPixelSize(R.dimen.main_padding_10));
        tabBar.setTabColors(getResources().getColor(R.color.color_black_trans_90), getResources().getColor(R.color.color_black_trans_60));
    }

    private void initTabs() {
        // Setup is skipped when the activity is already destroyed, which leaves the adapter unset.
        if (isDestroyed()) {
            return;
        }

        fragmentManager = getFragmentManager();

        pagerAdapter = new TabFragmentAdapter(this, fragmentManager, viewPager);
        // A limit of 2 keeps both pages alive when off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Tab order fixes the indexes used elsewhere: the app_name title at 0 and score_rank at 1.
        pagerAdapter.addTab(getResources().getString(R.string.app_name), RankGameFragment.class, createArguments(0));
        pagerAdapter.addTab(getResources().getString(R.string.score_rank), RankGameFragment.class, createArguments(1));
        transaction.commitAllowingStateLoss();

        // The listener is set on the tab bar before it is bound to the pager, so this activity's
        // onPageSelected receives page changes.
        tabBar.setOnPageChangeListener(this);
        tabBar.setViewPager(viewPager);
    }

    private Bundle createArguments(int position) {
        Bundle bundle = null;
        // Positions follow the tab order in initTabs: 0 is download and 1 is score. Any other
        // position yields a null bundle.
        if (position == 0) {
            bundle = new Bundle();
            bundle.putInt("bundle_rank_type", 7);
        } else if (position == 1) {
            bundle = new Bundle();
            bundle.putInt("bundle_rank_type", 8);
        }

        return bundle;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public OriginModel getOriginModel(boolean isFilterCallingPackage) {
        // When isFilterCallingPackage is false, the current tab's fragment, if it is a
        // BaseFragment, supplies the child origin; otherwise the base model is returned unchanged.
        OriginModel originModel = super.getOriginModel(isFilterCallingPackage);
        if (!isFilterCallingPackage) {
            Fragment f = pagerAdapter.getFragment(currentIndex, false);
            if (f != null && f instanceof BaseFragment) {
                originModel.child = ((BaseFragment) f).getChildOriginModel();
            }
        }
        return originModel;
    }
}
