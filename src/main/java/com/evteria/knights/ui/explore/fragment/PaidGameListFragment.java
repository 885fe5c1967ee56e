/*
 * Shows a titled screen with three sort tabs over a pager of three ExploreSencodaryFragment pages,
 * one page per sort order. onCreate reads the title argument, and onCreateView inflates the layout
 * once and caches it. onViewCreated binds the views and builds the pager only when the view is
 * new. A tab click updates sortType, highlights that tab and dims the others, then moves the pager
 * to the page whose index equals the enum ordinal. The back button finishes the host activity.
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

public class PaidGameListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The constant order must match the order in which setupTabs adds pages, because selectPage
     * receives ordinal(): TYPE_NEW is page 0, TYPE_SCORE is page 1 and TYPE_PRICE is page 2.
     */
    enum PaidSortType {
        TYPE_NEW,
        TYPE_SCORE,
        TYPE_PRICE
    }

    private View rootView;
    private String title;
    /**
     * True only when onCreateView inflated a fresh layout. onViewCreated checks it so a reused
     * rootView keeps its listeners, adapter and pages instead of getting a second set.
     */
    private boolean isNewView;

    private TextView newSortTab;
    private TextView scoreSortTab;
    private View priceSortTab;
    private TextView priceSortText;
    /**
     * Starts as TYPE_NEW to match page 0 and the new tab being highlighted in onViewCreated.
     */
    private PaidSortType sortType = PaidSortType.TYPE_NEW;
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
        // When the fragment's view is created again, the cached view is returned without
        // re-inflating, and the flag tells onViewCreated that no rebinding is needed.
        if (rootView != null) {
            isNewView = false;
            return rootView;
        }
        isNewView = true;
        rootView = inflater.inflate(R.layout.frag_paid_games_layout, container, false);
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
            newSortTab = (TextView) view.findViewById(R.id.new_sort_tab);
            // This is the initial highlight for the default sort; the other tabs keep their layout
            // color until a click recolors them.
            newSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
            newSortTab.setOnClickListener(this);
            scoreSortTab = (TextView) view.findViewById(R.id.score_sort_tab);
            scoreSortTab.setOnClickListener(this);
            priceSortText = (TextView) view.findViewById(R.id.price_sort_tv);
            priceSortTab = view.findViewById(R.id.price_sort_tab);
            priceSortTab.setOnClickListener(this);
            backButton = (ImageView) view.findViewById(R.id.back_btn);
            backButton.setOnClickListener(this);

            viewPager = (ViewPagerEx) view.findViewById(R.id.view_pager);
            childFragmentManager = getChildFragmentManager();
            pagerAdapter = new TabFragmentAdapter(getActivity(), childFragmentManager, viewPager);
            viewPager.setAdapter(pagerAdapter);
            // With three pages, a limit of 3 keeps every page alive, so switching sort order does
            // not recreate a page.
            viewPager.setOffscreenPageLimit(3);
            // With page scrolling turned off, page changes come from the tab clicks in onClick
            // through selectPage.
            viewPager.setPageScrollEnable(false);
            setupTabs();
        }
    }

    private void setupTabs() {
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        Bundle updateArgs = new Bundle();
        // All three pages get the same type value and differ only in the sortType string passed to
        // each one.
        updateArgs.putInt("type", 5);
        updateArgs.putString("sortType", "update");
        pagerAdapter.addTab(getString(R.string.gameinfo_tab_latest), ExploreSencodaryFragment.class, updateArgs);
        Bundle scoreArgs = new Bundle();
        scoreArgs.putInt("type", 5);
        scoreArgs.putString("sortType", "score");
        pagerAdapter.addTab(getString(R.string.game_rating), ExploreSencodaryFragment.class, scoreArgs);
        Bundle priceArgs = new Bundle();
        priceArgs.putInt("type", 5);
        priceArgs.putString("sortType", "price");
        pagerAdapter.addTab(getString(R.string.price), ExploreSencodaryFragment.class, priceArgs);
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
                if (sortType != PaidSortType.TYPE_NEW) {
                    sortType = PaidSortType.TYPE_NEW;
                    newSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
                    scoreSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    priceSortText.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    // Ordinal 0 selects the first page, the one added with sortType update.
                    selectPage(sortType.ordinal());
                }
                break;
            case R.id.score_sort_tab:
                if (sortType != PaidSortType.TYPE_SCORE) {
                    sortType = PaidSortType.TYPE_SCORE;
                    newSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    scoreSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
                    priceSortText.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    selectPage(sortType.ordinal());
                }
                break;
            // The click target is the whole price container, while the color change goes on its
            // inner text view.
            case R.id.price_sort_tab:
                if (sortType != PaidSortType.TYPE_PRICE) {
                    sortType = PaidSortType.TYPE_PRICE;
                    newSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    scoreSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    priceSortText.setTextColor(getResources().getColor(R.color.color_ffda44));
                    selectPage(sortType.ordinal());
                }
                break;
        }
    }

    private void selectPage(int index) {
        // Ignores any index beyond the three pages added in setupTabs.
        if (index < 3) {
            viewPager.setCurrentItem(index);
        }
    }
}
