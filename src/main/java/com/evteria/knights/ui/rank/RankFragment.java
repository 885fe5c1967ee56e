/*
 * Hosts three ranking pages in a pager whose page is chosen through three tab labels, plus a
 * drop-down time filter whose entries are supplied from outside through showFilters. Each page is
 * a RankGameFragment given rank type 7, 8 or 9 by position. The root view is inflated once and
 * reused, and viewCreated stops onViewCreated from wiring it again. Tab clicks, filter picks,
 * refreshes and origin reporting all look up the visible page through the adapter at currentPage,
 * which onPageSelected keeps current.
 */
package com.evteria.knights.ui.rank;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.gamelist.widget.ChildFilterItem;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;

import java.util.LinkedHashMap;
import java.util.Map;

public class RankFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        ChildFilterItem.OnChildFilterItemClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Returns null when the fragment is not attached to an activity.
        View view = null;
        if (getActivity() == null) {
            return view;
        }
        // A view kept from an earlier creation is returned as is, and viewCreated makes
        // onViewCreated skip wiring it a second time.
        if (rootView != null) {
            view = rootView;
            viewCreated = true;
            return view;
        }
        rootView = inflater.inflate(R.layout.frag_rank_layout, container, false);
        view = rootView;
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing is wired while detached or when the cached view was reused.
        if (getActivity() == null || viewCreated) {
            return;
        }
        viewPager = (ViewPagerEx) view.findViewById(R.id.view_pager);
        pagerAdapter = new TabFragmentAdapter(this, getActivity(), getChildFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setBorderScroll(false);
        // Swiping between pages is turned off, so pages change through the tab labels below.
        viewPager.setPageScrollEnable(false);
        viewPager.addOnPageChangeListener(this);
        hotRankTab = (TextView) view.findViewById(R.id.hot_rank);
        // The first tab starts selected, matching the pager's initial page 0.
        hotRankTab.setSelected(true);
        hotRankTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the already selected tab does nothing; otherwise the filter list
                // collapses, the other two labels are deselected and the pager animates to page 0.
                // The other two labels follow the same pattern for pages 1 and 2.
                if (!hotRankTab.isSelected()) {
                    setFilterVisibility(View.GONE);
                    hotRankTab.setSelected(true);
                    scoreRankTab.setSelected(false);
                    timeRankTab.setSelected(false);
                    viewPager.setCurrentItem(0, true);
                }
            }
        });
        scoreRankTab = (TextView) view.findViewById(R.id.score_rank);
        scoreRankTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!scoreRankTab.isSelected()) {
                    setFilterVisibility(View.GONE);
                    scoreRankTab.setSelected(true);
                    timeRankTab.setSelected(false);
                    hotRankTab.setSelected(false);
                    viewPager.setCurrentItem(1, true);
                }
            }
        });
        timeRankTab = (TextView) view.findViewById(R.id.time_rank);
        timeRankTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!timeRankTab.isSelected()) {
                    setFilterVisibility(View.GONE);
                    timeRankTab.setSelected(true);
                    scoreRankTab.setSelected(false);
                    hotRankTab.setSelected(false);
                    viewPager.setCurrentItem(2, true);
                }
            }
        });

        timeFilterView = (TextView) view.findViewById(R.id.time);

        timeFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no filter entries there is nothing to open, so the label ignores clicks.
                if (filterContainer.getChildCount() == 0) {
                    return;
                }
                if (filterExpanded) {
                    filterContainer.setVisibility(View.GONE);
                } else {
                    filterContainer.setVisibility(View.VISIBLE);
                }
                // filterExpanded mirrors the visibility just set, so the next click reverses it.
                filterExpanded = !filterExpanded;
            }
        });
        filterContainer = (LinearLayout) view.findViewById(R.id.container);
        // A click on the container area outside any entry collapses the list.
        filterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFilterVisibility(View.GONE);
            }
        });
        divider = view.findViewById(R.id.divider);
        initTabs();
    }

    /**
     * Tabs are added in the order the click handlers index them: 0 app_name, 1 score_rank, 2
     * time_game_rank.
     */
    private void initTabs() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        pagerAdapter.addTab(getResources().getString(R.string.app_name), RankGameFragment.class, createArguments(0));
        pagerAdapter.addTab(getResources().getString(R.string.score_rank), RankGameFragment.class, createArguments(1));
        pagerAdapter.addTab(getResources().getString(R.string.time_game_rank), RankGameFragment.class, createArguments(2));
        transaction.commitAllowingStateLoss();
    }

    /**
     * Maps a page position to its rank type: 0 to 7, 1 to 8 and 2 to 9. Any other position gives a
     * null bundle.
     */
    private Bundle createArguments(int position) {
        Bundle bundle = null;
        if (position == 0) {
            bundle = new Bundle();
            bundle.putInt("bundle_rank_type", 7);
        } else if (position == 1) {
            bundle = new Bundle();
            bundle.putInt("bundle_rank_type", 8);
        } else if (position == 2) {
            bundle = new Bundle();
            bundle.putInt("bundle_rank_type", 9);
        }
        return bundle;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The cast expects every page to extend BaseFragment; a page not yet created comes back
        // null and is skipped.
        BaseFragment f = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
        if (f != null) {
            f.onRefresh();
        }
    }

    public void showFilters(LinkedHashMap<String, String> map, String currentStr) {
        if (getActivity() == null) {
            return;
        }
        // Old entries are removed and the label is updated before the empty check, so a null or
        // empty map leaves an empty list under the new label.
        filterContainer.removeAllViews();
        updateTimeLabel(currentStr);
        if (map == null || map.size() == 0) {
            return;
        }
        // LinkedHashMap iteration keeps insertion order, so rows appear in the order given. Each
        // key is the row's label and each value is stored as its tag for onItemClick.
        for (Map.Entry<String, String> e : map.entrySet()) {
            ChildFilterItem item = new ChildFilterItem(getActivity());
            item.updateContent(e.getKey(), currentStr);
            item.setTag(e.getValue());
            item.setOnChildFilterItemClickListener(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.view_dimen_130));
            filterContainer.addView(item, layoutParams);
        }
    }

    public void setTimeDrawable(int resId) {
        timeFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void updateTimeLabel(String currentStr) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) timeFilterView.getLayoutParams();
        // Margins depend on whether the label is the half-day string. That string gets
        // main_padding_30 before the divider and main_padding_20 before the label; any other label
        // gets main_padding_40 and main_padding_30.
        if (TextUtils.equals(currentStr, getResources().getString(R.string.time_half_day))) {
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_30);
            llp.leftMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_20);

        } else {
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
            llp.leftMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_30);
        }
        divider.setLayoutParams(lp);
        timeFilterView.setLayoutParams(llp);
        timeFilterView.setText(currentStr);
    }

    /**
     * Called with GONE from the tabs, the container click and onItemClick, which clears
     * filterExpanded and hides the list.
     */
    private void setFilterVisibility(int visibility) {
        if (visibility == View.GONE) {
            filterExpanded = false;
        } else {
            filterExpanded = true;
        }
        filterContainer.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View v) {
        // Rows without a tag are ignored, and the tag is read as the String filter id set in
        // showFilters.
        if (v == null || v.getTag() == null) {
            return;
        }
        String id = (String) v.getTag();
        // Casts to RankGameFragment, which every tab holds. If the page is not created yet,
        // neither the filter nor the row selection changes.
        RankGameFragment f = (RankGameFragment) pagerAdapter.getFragment(currentPage, false);
        if (f != null) {
            f.selectTimeFilter(id);
            setFilterVisibility(View.GONE);
            // Only the clicked row ends up selected: clicking the third of four rows selects index
            // 2 and deselects 0, 1 and 3.
            for (int i = 0; i < filterContainer.getChildCount(); i++) {
                if (v == filterContainer.getChildAt(i)) {
                    v.setSelected(true);
                } else {
                    filterContainer.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    @Override
    public ChildOriginModel getChildOriginModel() {
        ChildOriginModel childOriginModel = super.getChildOriginModel();
        // Returns null when either the base model or the visible page is missing; otherwise the
        // page's own child model is nested under this one.
        if (childOriginModel == null) {
            return null;
        }
        BaseFragment f = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
        if (f == null) {
            return null;
        }
        childOriginModel.child = f.getChildOriginModel();
        return childOriginModel;
    }

    private TextView hotRankTab;
    private TextView scoreRankTab;
    private TextView timeRankTab;
    private TextView timeFilterView;
    private LinearLayout filterContainer;
    private View divider;
    private ViewPagerEx viewPager;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Index of the visible page, updated by onPageSelected and read by every lookup through the
     * adapter.
     */
    private int currentPage;

    /**
     * Set when onCreateView reuses rootView, so onViewCreated does not build a second adapter.
     */
    private boolean viewCreated = false;
    /**
     * Tracks whether the filter list is meant to be open; the time label toggles it and
     * setFilterVisibility clears it.
     */
    private boolean filterExpanded = false;
}
