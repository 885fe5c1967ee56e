/*
 * Hosts three tabs (rank, discovery, category) in a ViewPagerEx through TabFragmentAdapter and
 * opens on the discovery tab. It tracks the selected page and its fragment so that refresh,
 * visibility hints and origin-model reporting go to the child the user is looking at. When no
 * child is cached, it is looked up from the adapter by currentPage, and every lookup is
 * null-checked before use.
 */
package com.evteria.knights.ui.explore;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.category.CategoryFragment;
import com.evteria.knights.ui.rank.RankFragment;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;

public class ExploreFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPagerEx viewPager;
    private TabFragmentAdapter pagerAdapter;
    /**
     * True only when a new root view was inflated; onViewCreated builds the pager only in that
     * case.
     */
    private boolean firstCreate;
    /**
     * Index of the selected tab; used to find the child fragment when currentFragment has not been
     * set yet.
     */
    private int currentPage;
    private BaseFragment currentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            firstCreate = false;
            return rootView;
        }
        firstCreate = true;
        rootView = inflater.inflate(R.layout.frag_explore_layout, container, false);
        return rootView;
    }

    private void setupTabs() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        pagerAdapter.addTab(getResources().getString(R.string.rank), RankFragment.class, null);
        pagerAdapter.addTab(getResources().getString(R.string.discovery), DiscoveryFragment.class, null);
        pagerAdapter.addTab(getResources().getString(R.string.category), CategoryFragment.class, null);
        ft.commitAllowingStateLoss();

        // Index 1 is the discovery tab, the second one added, and false shows it without a scroll
        // animation.
        viewPager.setCurrentItem(1, false);
        currentPage = 1;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstCreate) {
            viewPager = (ViewPagerEx) view.findViewById(R.id.view_pager);
            pagerAdapter = new TabFragmentAdapter(this, getActivity(), getChildFragmentManager(), viewPager);
            viewPager.addOnPageChangeListener(this);
            viewPager.setAdapter(pagerAdapter);
            // A limit of 3 covers the other two pages from any position, so all three tab
            // fragments stay alive.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setBorderScroll(false);
            setupTabs();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Refreshes the cached child on every selection so later forwarding reaches the new tab.
        currentFragment = (BaseFragment) pagerAdapter.getFragment(position, false);
    }

    @Override
    public ChildOriginModel getChildOriginModel() {
        // Returns null when the base gives no model or no child fragment can be found; otherwise
        // the child's model is attached beneath this one.
        ChildOriginModel current = super.getChildOriginModel();
        if (current == null)
            return null;
        if (currentFragment == null) {
            currentFragment = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
        }
        if (currentFragment == null) {
            return null;
        }

        current.child = currentFragment.getChildOriginModel();
        return current;
    }

    public ViewPagerEx getViewPager() {
        return viewPager;
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return this;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Falls back to an adapter lookup when no page change has set the child yet.
        if (currentFragment == null) {
            currentFragment = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
        }
        if (currentFragment != null) {
            currentFragment.onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the pager exists nothing is forwarded; afterwards only the current child gets the
        // hint, not the other tabs.
        if (pagerAdapter != null) {
            if (currentFragment == null) {
                currentFragment = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
            }
            if (currentFragment != null) {
                currentFragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }
}
