/*
 * Shows a pager of tavern tabs, one TavernPageFragment per ActivityBrief that TavernTabPresenter
 * delivers, behind a loading/empty view. Nothing loads until onLazyLoad or an empty-view retry
 * (onAction) calls loadCachedTabs; the presenter's listener then removes the previous tabs by
 * name, adds the new ones and selects the last. showFragment and hideFragment pass visibility on
 * to the page at currentPage and show or hide the host activity's tavern button, and
 * onPageSelected moves that visibility between pages. Scroll changes from the main layout are
 * relayed to whatever TavernRangeListener was set, and the first show ever opens a one-time hint
 * dialog.
 */
package com.evteria.knights.ui.tavern.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.gameinfo.activity.AlertDialogActivity;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.tavern.callback.TavernGameListener;
import com.evteria.knights.ui.tavern.callback.TavernRangeListener;
import com.evteria.knights.ui.tavern.callback.TavernStatListener;
import com.evteria.knights.ui.tavern.data.ActivityBrief;
import com.evteria.knights.ui.tavern.presenter.TavernTabPresenter;
import com.evteria.knights.ui.tavern.view.TavernMainLayout;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PreferenceUtil;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.ActionCallback;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.knights.widget.ViewPagerScrollTabBar;

import java.util.List;

public class TavernFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        ActionCallback {
    @BindView(R.id.top_banner)
    RecyclerImageView mTopBanner;
    @BindView(R.id.tavern_layout)
    TavernMainLayout mMainLayout;
    @BindView(R.id.tab_bar)
    ViewPagerScrollTabBar mTabBar;
    @BindView(R.id.view_pager)
    ViewPagerEx mViewPagerEx;
    @BindView(R.id.loading)
    EmptyLoadingView mEmptyView;
    /**
     * Tabs currently in the adapter; the next delivery removes tabs by these names, so this must
     * match what was added.
     */
    List<ActivityBrief> taverns;
    private TavernTabPresenter tavernLoader;
    private TabFragmentAdapter pagerAdapter;
    private FragmentManager childFragmentManager;
    /**
     * Set through setScrollListener; while null, scroll changes from the main layout are dropped.
     */
    private TavernRangeListener scrollListener;

    // Whether the first-visit hint dialog still has to be shown
    boolean firstIn = PreferenceUtil.getBoolean("TavernFragment Tavern", true);
    /**
     * Page fragment last shown by onPageSelected; getChildOriginModel falls back to the adapter
     * when it is still null.
     */
    private BaseFragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // rootView is not declared here, so it belongs to BaseFragment; binding must finish before
        // onViewCreated reads the bound fields.
        rootView = inflater.inflate(R.layout.frag_tavern_layout, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty view gets this fragment as its refresh callback, so its retry lands in
        // onAction and reloads the tabs.
        mEmptyView.setRefreshable(this);
        mEmptyView.showLoading();

        mMainLayout.setTabBar(mTabBar);
        mMainLayout.setListener(new TavernStatListener() {
            @Override
            public void onStatChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollListener != null) {
                    scrollListener.onRangeChanged(scrollX, scrollY, oldScrollX, oldScrollY);
                }
            }
        });

        // Page fragments live in the child manager, so they are nested inside this fragment.
        childFragmentManager = getChildFragmentManager();
        pagerAdapter = new TabFragmentAdapter(this, getActivity(), childFragmentManager, mViewPagerEx);
        mViewPagerEx.setAdapter(pagerAdapter);

        // Page changes reach onPageSelected through the tab bar, which keeps page show/hide in
        // step with the selected tab.
        mTabBar.setOnPageChangeListener(this);
        mTabBar.setCustomTabLayout(R.layout.wid_day_games_tab_item, R.id.tab_title);
        mTabBar.setTabStripWidth(getResources().getDimensionPixelSize(R.dimen.view_dimen_80));
        mTabBar.setDistributeEvenly(true);
        mTabBar.setTabStripHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_6));
        mTabBar.setTabStripRadius(getResources().getDimensionPixelSize(R.dimen.main_padding_10));

        // Every tab index gets the same indicator colour.
        mTabBar.setCustomTabColorizer(new ViewPagerScrollTabBar.TabColorizer() {
            @Override
            public int getIndicatorColor(int i) {
                return getResources().getColor(R.color.color_ffda44);
            }
        });

        mTabBar.setTabColors(getResources().getColor(R.color.color_ffda44),
                getResources().getColor(R.color.color_white_trans_60));
        mTabBar.setOnPageChangeListener(this);

        // The presenter only reports through this listener; it is created here but not asked to
        // load yet.
        tavernLoader = new TavernTabPresenter(getActivity(), new TavernGameListener() {
            @Override
            public void showGames(List<ActivityBrief> tavernList) {
                // Results can arrive after the activity is finishing; they are dropped then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                FragmentTransaction mFragmentTransaction = childFragmentManager.beginTransaction();
                if (taverns != null && !taverns.isEmpty()) {
                    for (ActivityBrief tavern : taverns) {
                        pagerAdapter.removeTab(tavern.getName());
                    }
                }
                // A null or empty list leaves no tabs and shows the empty view instead of the
                // pager.
                taverns = tavernList;
                if (taverns != null && !taverns.isEmpty()) {
                    for (ActivityBrief tavern : taverns) {
                        Bundle b = new Bundle();
                        // Each page receives its activity id and name as arguments.
                        b.putLong("extra_tavern_id", tavern.getActId());
                        b.putString("extra_tavern_name", tavern.getName());
                        pagerAdapter.addTab(tavern.getName(), TavernPageFragment.class, b);
                    }
                    // The tab bar is attached again after the new tabs are added.
                    mTabBar.setViewPager(mViewPagerEx);
                    // Selects the last tab: 3 tabs select page 2.
                    mViewPagerEx.setCurrentItem(taverns.size() - 1);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                mFragmentTransaction.commitAllowingStateLoss();
                updateTavernButton(visible);
            }

            @Override
            public void showGamesPage(List<ActivityBrief> list, boolean changed) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (changed && list != null) {
                    showGames(list);
                }
            }
        });
    }

    public void openViewpointList() {
        long actId = ((KnightsHomeActivity) getActivity()).tavernButton.getActId();
        String title = ((KnightsHomeActivity) getActivity()).tavernButton.getTitle();
        if (actId >= 0L) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            Bundle b = new Bundle();
            b.putBoolean("report_activity_layer", false);
            i.putExtra("bundle_key_pass_through", b);
            i.setData(Uri.parse("knights://viewpoint_list?actId=" + actId + "&inputTitle=" + Uri.encode(title)));
            LaunchUtils.startActivity(getActivity(), i);
        }
    }

    /**
     * -1 before any show or hide, 0 after showFragment, View.GONE (8) after hideFragment.
     */
    int visibleState = -1;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Index of the selected page; starts at 0, matching the pager's first item.
     */
    int currentPage = 0;

    @Override
    public void onPageSelected(int position) {
        // Hides the old page before showing the new one; both indexes are checked against the
        // adapter count, so a stale index after a tab rebuild is skipped.
        BaseFragment fragment;
        if (currentPage >= 0 && currentPage < pagerAdapter.getCount()) {
            fragment = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
            if (fragment != null) {
                fragment.hideFragment();
            }
        }
        currentPage = position;
        if (position >= 0 && position < pagerAdapter.getCount()) {
            currentFragment = (BaseFragment) pagerAdapter.getFragment(position, false);
            if (currentFragment != null) {
                currentFragment.showFragment();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean isLazy() {
        // Pairs with onLazyLoad, which starts the first tab load.
        return true;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Null when the view has not been created yet, so no load starts.
        if (tavernLoader != null) {
            tavernLoader.loadCachedTabs();
        }
    }


    @Override
    public void showFragment() {
        super.showFragment();
        // Marks this fragment visible and shows the tavern button, then passes visibility on to
        // the current page.
        visibleState = 0;
        updateTavernButton(true);

        BaseFragment fragment;
        if (currentPage >= 0 && currentPage < pagerAdapter.getCount()) {
            fragment = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
            if (fragment != null) {
                fragment.showFragment();
            }
        }
        // The flag is cleared and stored before the dialog opens, so the hint appears only once,
        // also across later launches.
        if (firstIn) {
            firstIn = false;
            PreferenceUtil.putBoolean("TavernFragment Tavern", firstIn);
            AlertDialogActivity.start(getActivity(),
                    TextFormatter.getAppString(R.string.tavern_first_in_title_hint),
                    TextFormatter.getAppString(R.string.tavern_first_in_desc_hint),
                    TextFormatter.getAppString(R.string.tavern_first_in_ok_hint), null, -1L, null, 0L);
        }
    }

    @Override
    public void hideFragment() {
        super.hideFragment();
        // Mirrors showFragment: hides the button and the current page.
        visibleState = View.GONE;
        updateTavernButton(false);

        BaseFragment fragment;
        if (currentPage >= 0 && currentPage < pagerAdapter.getCount()) {
            fragment = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
            if (fragment != null) {
                fragment.hideFragment();
            }
        }
    }

    @OnClick({R.id.tavern_h5})
    protected void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tavern_h5:
                {
                    // Opens the tavern web page through the app's openurl deep link, with the same
                    // pass-through bundle as the viewpoint list.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    Bundle b = new Bundle();
                    b.putBoolean("report_activity_layer", false);
                    i.putExtra("bundle_key_pass_through", b);
                    i.setData(Uri.parse("knights://openurl/https://h5.example/grocery/tavern/index.html?fs=true"));
                    LaunchUtils.startActivity(getActivity(), i);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMainLayout.clearPendingMessages();
    }

    @Override
    public void onAction() {
        // Needs onViewCreated to have run, since that is where tavernLoader is created.
        tavernLoader.loadCachedTabs();
    }

    /**
     * Showing needs loaded tabs and an existing fragment for the pager's current item; that page's
     * home title is refreshed first. Hiding always happens. Both branches need the host to be
     * KnightsHomeActivity.
     */
    private void updateTavernButton(boolean visible) {
        if (visible) {
            if (taverns != null && !taverns.isEmpty()) {
                int index = mViewPagerEx.getCurrentItem();
                if (index >= 0 && index < pagerAdapter.getCount()) {
                    TavernPageFragment fragment = (TavernPageFragment) pagerAdapter.getFragment(index, false);
                    if (fragment != null) {
                        fragment.updateHomeTitle();
                        ((KnightsHomeActivity) getActivity()).tavernButton.show();
                    }
                }
            }

        } else {
            ((KnightsHomeActivity) getActivity()).tavernButton.hide();
        }
    }

    public void setBannerUrl(String url) {
        // The default banner drawable is passed along with the url.
        ImageUrlBuilder.displayImage(mTopBanner, url, R.drawable.tavern_default_banner);
    }

    public void setScrollListener(TavernRangeListener stateListener) {
        scrollListener = stateListener;
    }

    /**
     * Chains the current page's model as the child of this fragment's model. Returns null when the
     * base model is null or no page fragment exists at currentPage.
     */
    @Override
    public ChildOriginModel getChildOriginModel() {
        ChildOriginModel originModel = super.getChildOriginModel();
        if (originModel == null) {
            return null;
        }
        if (currentFragment == null) {
            currentFragment = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
        }
        if (currentFragment == null) {
            return null;
        }
        originModel.child = currentFragment.getChildOriginModel();
        return originModel;
    }

}
