/*
 * Shows a titled screen with two sort tabs, newest and score, over a pager of two
 * ExploreSencodaryFragment pages. onCreate reads the title argument, and onCreateView inflates the
 * layout once and caches it. onViewCreated binds the views and adds the pages only on a fresh
 * view. A tab click records the sort, highlights that tab and dims the other, then moves the pager
 * to the page whose index equals the enum ordinal. The back button finishes the activity.
 */
package com.evteria.knights.ui.explore.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;

public class TestGameListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * selectPage receives ordinal(), so this order must match setupTabs: TYPE_NEW is page 0 and
     * TYPE_SCORE is page 1.
     */
    enum TestSortType {
        TYPE_NEW,
        TYPE_SCORE
    }

    private View rootView;
    private String title;
    /**
     * True only when onCreateView inflated a fresh layout, so a reused rootView is not bound a
     * second time.
     */
    private boolean isNewView;

    private TextView newSortTab;
    private TextView scoreSortTab;
    private TextView[] sortTabs;
    /**
     * Starts as TYPE_NEW to match page 0 and the new tab being highlighted in onViewCreated.
     */
    private TestSortType sortType = TestSortType.TYPE_NEW;
    private TextView titleText;
    private ImageView backButton;

    private ViewPagerEx viewPager;
    private TabFragmentAdapter pagerAdapter;
    private FragmentManager childFragmentManager;
    private int currentPageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // When the view is created again, the cached layout is returned without re-inflating, and
        // the flag tells onViewCreated to skip rebinding.
        if (rootView != null) {
            isNewView = false;
            return rootView;
        }
        isNewView = true;
        rootView = inflater.inflate(R.layout.frag_test_games_layout, container, false);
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
            scoreSortTab = (TextView) view.findViewById(R.id.score_sort_tab);
            scoreSortTab.setOnClickListener(this);
            newSortTab = (TextView) view.findViewById(R.id.new_sort_tab);
            // This is the initial highlight for the default sort; the score tab keeps its layout
            // color until clicked.
            newSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
            newSortTab.setOnClickListener(this);
            sortTabs = new TextView[]{newSortTab, scoreSortTab};
            backButton = (ImageView) view.findViewById(R.id.back_btn);
            backButton.setOnClickListener(this);

            viewPager = (ViewPagerEx) view.findViewById(R.id.view_pager);
            childFragmentManager = getChildFragmentManager();
            pagerAdapter = new TabFragmentAdapter(getActivity(), childFragmentManager, viewPager);
            viewPager.setAdapter(pagerAdapter);
            // With two pages, a limit of 2 keeps both pages alive across sort changes.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setPageScrollEnable(false);
            setupTabs();
        }
    }

    private void setupTabs() {
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        Bundle updateArgs = new Bundle();
        // Both pages get type 3; only the sortType string differs between them.
        updateArgs.putInt("type", 3);
        updateArgs.putString("sortType", "update");
        pagerAdapter.addTab(getString(R.string.gameinfo_tab_latest), ExploreSencodaryFragment.class, updateArgs);
        Bundle scoreArgs = new Bundle();
        scoreArgs.putInt("type", 3);
        scoreArgs.putString("sortType", "score");
        pagerAdapter.addTab(getString(R.string.game_rating), ExploreSencodaryFragment.class, scoreArgs);
        ft.commitAllowingStateLoss();
        // currentPageIndex is 0, which matches the default TYPE_NEW.
        viewPager.setCurrentItem(currentPageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().finish();
                break;
            case R.id.new_sort_tab:
                // Clicking the tab that is already selected does nothing, so the pager is not
                // reset to the page it already shows.
                if (sortType != TestSortType.TYPE_NEW) {
                    sortType = TestSortType.TYPE_NEW;
                    newSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
                    scoreSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    // Ordinal 0 selects the first page, the one added with sortType update.
                    selectPage(sortType.ordinal());
                }
                break;
            case R.id.score_sort_tab:
                if (sortType != TestSortType.TYPE_SCORE) {
                    sortType = TestSortType.TYPE_SCORE;
                    newSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    scoreSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
                    // TYPE_SCORE has ordinal 1, so this selects the page added with sortType
                    // score.
                    selectPage(sortType.ordinal());
                }
                break;
        }
    }

    private void selectPage(int index) {
        // The bound here is 2, the number of pages that setupTabs adds.
        if (index < 2) {
            viewPager.setCurrentItem(index);
        }
    }
}
