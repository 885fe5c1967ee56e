/*
 * Shows a titled list screen with time and count sort tabs, a category filter popup and a pager of
 * three ExploreSecondaryVideoFragment pages. onCreate reads the title and builds the popup, and
 * onCreateView inflates the layout once and caches it. onViewCreated binds the views and adds the
 * pages only on a fresh view. setCategories fills the popup once. After that, a category pick is
 * debounced through the base handler and then pushed to every page through filterByCategory. A tab
 * click updates sortType, swaps the highlight and moves the pager to the page matching the enum
 * ordinal.
 */
package com.evteria.knights.ui.explore.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.ui.explore.widget.CategoryMenuWindow;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;

import java.util.List;
import java.util.Map;

public class SubscribeGameListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * selectPage receives ordinal(), so this order must match setupTabs: TYPE_TIME is page 0,
     * TYPE_SCORE is page 1 and TYPE_COUNT is page 2. onClick handles only the time and count tabs.
     */
    enum SubscribeSortType {
        TYPE_TIME,
        TYPE_SCORE,
        TYPE_COUNT
    }

    private View rootView;
    private String title;
    /**
     * True only for a freshly inflated layout, so onViewCreated binds views and adds pages once
     * per cached rootView.
     */
    private boolean isNewView;

    private TextView countSortTab;
    private TextView timeSortTab;
    private SubscribeSortType sortType = SubscribeSortType.TYPE_TIME;
    private TextView titleText;
    private ImageView backButton;
    private TextView categoryText;
    private CategoryMenuWindow categoryPopup;

    private ViewPagerEx viewPager;
    private TabFragmentAdapter pagerAdapter;
    private FragmentManager childFragmentManager;
    private int currentPageIndex = 0;
    /**
     * Popup position of the current category, starting at 0; onHandleMessage passes it to each
     * page.
     */
    private int selectedCategory = 0;
    /**
     * Set by the first setCategories call so that later calls are ignored.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
        // The popup is built in onCreate, before any view exists. Its listener only touches
        // categoryText when a pick is made, and a pick needs the popup to have been shown from
        // that view.
        categoryPopup = new CategoryMenuWindow(getActivity());
        categoryPopup.setMenuListener(new CategoryMenuWindow.ScreenSelectListener() {
            @Override
            public void onSelected(int position, String category, boolean isSelected) {
                // Picking the position that is already selected changes nothing and schedules no
                // refresh.
                if (selectedCategory != position) {
                    selectedCategory = position;
                    categoryText.setText(category);
                    // Debounce: refresh the pages shortly after the last selection
                    handler.removeMessages(1);
                    // Removing the pending message first means picks at 0 ms and 200 ms give a
                    // single refresh at 500 ms, using the later position.
                    handler.sendEmptyMessageDelayed(1, 300);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // When the view is created again, the cached layout is returned and the flag tells
        // onViewCreated to skip rebinding.
        if (rootView != null) {
            isNewView = false;
            return rootView;
        }
        isNewView = true;
        rootView = inflater.inflate(R.layout.frag_subscribe_games_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isNewView) {
            titleText = (TextView) view.findViewById(R.id.title_name);
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            timeSortTab = (TextView) view.findViewById(R.id.time_sort_tab);
            // This is the initial highlight for the default TYPE_TIME sort.
            timeSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
            timeSortTab.setOnClickListener(this);
            countSortTab = (TextView) view.findViewById(R.id.count_sort_tab);
            countSortTab.setOnClickListener(this);
            backButton = (ImageView) view.findViewById(R.id.back_btn);
            backButton.setOnClickListener(this);

            categoryText = (TextView) view.findViewById(R.id.game_categoty_view);
            categoryText.setOnClickListener(this);

            viewPager = (ViewPagerEx) view.findViewById(R.id.view_pager);
            childFragmentManager = getChildFragmentManager();
            pagerAdapter = new TabFragmentAdapter(getActivity(), childFragmentManager, viewPager);
            viewPager.setAdapter(pagerAdapter);
            // A limit of 3 keeps all three pages alive when the sort order changes.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setPageScrollEnable(false);
            setupTabs();
        }
    }

    private void setupTabs() {
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        Bundle updateArgs = new Bundle();
        // Every page gets type 2; the pages differ only in their sortType string.
        updateArgs.putInt("type", 2);
        updateArgs.putString("sortType", "update");
        pagerAdapter.addTab(getString(R.string.game_online_time), ExploreSecondaryVideoFragment.class, updateArgs);
        Bundle scoreArgs = new Bundle();
        scoreArgs.putInt("type", 2);
        scoreArgs.putString("sortType", "score");
        pagerAdapter.addTab(getString(R.string.game_rating), ExploreSecondaryVideoFragment.class, scoreArgs);
        Bundle countArgs = new Bundle();
        countArgs.putInt("type", 2);
        countArgs.putString("sortType", "count");
        pagerAdapter.addTab(getString(R.string.game_subscribe_count), ExploreSecondaryVideoFragment.class, countArgs);
        ft.commitAllowingStateLoss();
        // currentPageIndex is 0, which matches the default TYPE_TIME.
        viewPager.setCurrentItem(currentPageIndex);
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // Message 1 is the debounced category refresh sent by the popup listener.
            case 1:
                ExploreSecondaryVideoFragment fragment;
                for (int i = 0; i < 3; i++) {
                    // The cast holds because setupTabs adds only ExploreSecondaryVideoFragment
                    // pages, and each of the three pages gets the same selectedCategory.
                    fragment = (ExploreSecondaryVideoFragment) pagerAdapter.getFragment(i, false);
                    fragment.filterByCategory(selectedCategory);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().finish();
                break;
            case R.id.game_categoty_view:
                // Anchors the popup to the category label.
                categoryPopup.show(categoryText);
                break;
            case R.id.time_sort_tab:
                // Clicking the tab that is already selected does nothing, so the pager is not
                // reset.
                if (sortType != SubscribeSortType.TYPE_TIME) {
                    sortType = SubscribeSortType.TYPE_TIME;
                    timeSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
                    countSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    selectPage(sortType.ordinal());
                }
                break;
            case R.id.count_sort_tab:
                // TYPE_COUNT has ordinal 2, so this branch selects the third page, the one added
                // with sortType count.
                if (sortType != SubscribeSortType.TYPE_COUNT) {
                    sortType = SubscribeSortType.TYPE_COUNT;
                    timeSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    countSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
                    selectPage(sortType.ordinal());
                }
                break;
        }
    }

    private void selectPage(int index) {
        if (index < 3) {
            viewPager.setCurrentItem(index);
        }
    }

    public void setCategories(List<String> typeList, Map<String, List<CategoryMenuWindow.FilterItem2>> screenData) {
        // Only the first call takes effect. It also touches categoryText, so it must come after
        // onViewCreated has bound that view.
        if (dataLoaded) {
            return;
        }
        dataLoaded = true;
        // With no types, or with null or empty screen data, the category control is hidden and
        // setData is not called.
        if (AppUtils.isListEmpty(typeList) || screenData == null || screenData.isEmpty()) {
            categoryText.setVisibility(View.GONE);

        } else {
            categoryText.setVisibility(View.VISIBLE);
            categoryPopup.setData(typeList, screenData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a popup that is still showing keeps its window from outliving the fragment.
        if (categoryPopup.isShowing()) {
            categoryPopup.dismiss();
        }
    }
}
