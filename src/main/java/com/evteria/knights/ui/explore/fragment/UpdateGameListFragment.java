/*
 * Shows a titled screen with newest, score and played sort tabs over a pager of three
 * ExploreSencodaryFragment pages. onCreate reads the title, and onCreateView inflates the layout
 * once and caches it. onViewCreated binds the views and adds the pages only for a fresh view. A
 * tab click records the sort, highlights that tab, dims the others and moves the pager to the page
 * whose index equals the enum ordinal. The played tab first checks the account and sends a user
 * without a positive uuid to the login screen instead.
 */
package com.evteria.knights.ui.explore.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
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
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;

public class UpdateGameListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * selectPage receives ordinal(), so this order must match setupTabs: TYPE_NEW is page 0,
     * TYPE_SCORE is page 1 and TYPE_PLAYED is page 2.
     */
    enum UpdateSortType {
        TYPE_NEW,
        TYPE_SCORE,
        TYPE_PLAYED
    }

    private View rootView;
    private String title;
    /**
     * True only when onCreateView inflated a fresh layout. onViewCreated checks it so a cached
     * rootView keeps its single set of listeners and pages.
     */
    private boolean isNewView;

    private TextView newSortTab;
    private TextView scoreSortTab;
    private TextView playedSortTab;
    /**
     * Starts as TYPE_NEW to match page 0 and the new tab being highlighted in onViewCreated.
     */
    private UpdateSortType sortType = UpdateSortType.TYPE_NEW;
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
        rootView = inflater.inflate(R.layout.frag_update_games_layout, container, false);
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
            // color until clicked.
            newSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
            newSortTab.setOnClickListener(this);
            scoreSortTab = (TextView) view.findViewById(R.id.score_sort_tab);
            scoreSortTab.setOnClickListener(this);
            playedSortTab = (TextView) view.findViewById(R.id.played_sort_tab);
            playedSortTab.setOnClickListener(this);
            backButton = (ImageView) view.findViewById(R.id.back_btn);
            backButton.setOnClickListener(this);

            viewPager = (ViewPagerEx) view.findViewById(R.id.view_pager);
            childFragmentManager = getChildFragmentManager();
            pagerAdapter = new TabFragmentAdapter(getActivity(), childFragmentManager, viewPager);
            viewPager.setAdapter(pagerAdapter);
            // With three pages, a limit of 3 keeps every page alive across sort changes.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setPageScrollEnable(false);
            setupTabs();
        }
    }

    private void setupTabs() {
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        Bundle updateArgs = new Bundle();
        // All three pages get type 4; only the sortType string differs between them.
        updateArgs.putInt("type", 4);
        updateArgs.putString("sortType", "update");
        pagerAdapter.addTab(getString(R.string.gameinfo_tab_latest), ExploreSencodaryFragment.class, updateArgs);
        Bundle scoreArgs = new Bundle();
        scoreArgs.putInt("type", 4);
        scoreArgs.putString("sortType", "score");
        pagerAdapter.addTab(getString(R.string.game_rating), ExploreSencodaryFragment.class, scoreArgs);
        Bundle playedArgs = new Bundle();
        playedArgs.putInt("type", 4);
        playedArgs.putString("sortType", "played");
        pagerAdapter.addTab(getString(R.string.played_games), ExploreSencodaryFragment.class, playedArgs);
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
                if (sortType != UpdateSortType.TYPE_NEW) {
                    sortType = UpdateSortType.TYPE_NEW;
                    newSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
                    scoreSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    playedSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    selectPage(sortType.ordinal());
                }
                break;
            case R.id.score_sort_tab:
                if (sortType != UpdateSortType.TYPE_SCORE) {
                    sortType = UpdateSortType.TYPE_SCORE;
                    newSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    scoreSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
                    playedSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    // TYPE_SCORE has ordinal 1, so this selects the page added with sortType
                    // score.
                    selectPage(sortType.ordinal());
                }
                break;
            case R.id.played_sort_tab:
                // The played list needs a logged-in user
                if (AccountManager2.getInstance().getUuid() <= 0) {
                    // A uuid of 0 or less opens the login screen. The return leaves sortType, the
                    // highlight and the page as they were, so the tab takes effect only on a later
                    // tap.
                    LaunchUtils.startActivity(getActivity(), new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // The login check runs before this test, so a logged-out tap on an already
                // selected played tab still opens the login screen.
                if (sortType != UpdateSortType.TYPE_PLAYED) {
                    sortType = UpdateSortType.TYPE_PLAYED;
                    newSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    scoreSortTab.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                    playedSortTab.setTextColor(getResources().getColor(R.color.color_ffda44));
                    // Ordinal 2 selects the third page, the one added with sortType played.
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
