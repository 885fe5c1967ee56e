/*
 * Hosts two swipeable tabs, a web page and the viewpoint list, and tracks which tab fragment is on
 * screen in currentFragment so that page selection, the user-visible hint, resume and pause become
 * showFragment or hideFragment calls on that one tab. Loading is lazy: onLazyLoad starts loader 1,
 * which fetches game info for a fixed id, and when it finishes bindGameInfo passes the display
 * name and a corner icon to the list tab. The inflated root view is kept, so a re-created view
 * reuses the pager, and onViewCreated builds the adapter and listener only once.
 */
package com.evteria.knights.ui.chicken;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.achievement.request.GameInfoRequest;
import com.evteria.knights.ui.achievement.result.ChickenInfoResult;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.webkit.KnightsWebViewFragment;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;

public class ChickenFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ChickenInfoResult>, ViewPager.OnPageChangeListener {

    private FragmentManager childFragmentManager;
    private GameInfoData gameInfo;

    private int currentPage = 0;
    /**
     * Tab fragment last shown; several callbacks fill it from the adapter, falling back to
     * position 0, because the pager may not have reported any page yet.
     */
    private BaseFragment currentFragment;
    private GameInfoRequest chickenLoader;
    /**
     * Last value given to setUserVisibleHint; onResume reads it so that resuming does not show a
     * tab while this fragment is hidden.
     */
    private boolean userVisible;

    private ViewPagerEx viewPager;
    private TabFragmentAdapter pagerAdapter;

    /**
     * Set by onCreateView when it returns the kept rootView, telling onViewCreated not to build a
     * second adapter or add a duplicate page listener.
     */
    private boolean viewReused;

    private View rootView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity context = getActivity();
        // Runs only on the first view creation and only while attached to an activity.
        if (context != null && !viewReused) {
            viewPager = (ViewPagerEx) view.findViewById(R.id.view_pager);
            childFragmentManager = getChildFragmentManager();
            pagerAdapter = new TabFragmentAdapter(this, getActivity(), childFragmentManager, viewPager);
            viewPager.addOnPageChangeListener(this);
            loadTabs();
        }
    }

    /**
     * Tab order is a contract: position 0 is the web view and position 1 is the list, which
     * bindGameInfo casts to ChickenViewPointListFragment, so reordering the addTab calls breaks
     * that cast.
     */
    private void loadTabs() {
        FragmentTransaction trans = childFragmentManager.beginTransaction();
        Bundle b = new Bundle();
        b.putString("url", "https://arena.example/wars/index.html");
        pagerAdapter.addTab(getString(R.string.base), KnightsWebViewFragment.class, b);
        pagerAdapter.addTab(getString(R.string.square), ChickenViewPointListFragment.class, null);
        trans.commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        // Returning the kept view preserves the pager and its tabs across view re-creation.
        if (rootView != null) {
            viewReused = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_chicken_layout, container, false);
        return rootView;
    }


    public ViewPager getViewPager() {
        return viewPager;
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fills currentFragment if no page has been selected yet, so the first onPageSelected has
        // a tab to hide.
        if (currentFragment == null) {
            currentFragment = (BaseFragment) pagerAdapter.getFragment(position, false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        if (currentFragment == null) {
            LogFacade.error("onPageSelected fragment is null");
        } else {
            // The previous tab is hidden before the new one is shown, so only one tab is shown at
            // a time.
            currentFragment.hideFragment();
        }
        currentFragment = (BaseFragment) pagerAdapter.getFragment(position, false);
        if (currentFragment != null) {
            currentFragment.showFragment();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Loader id 1 matches the id handled in onCreateLoader and destroyed in onDestroy.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(1);
    }

    @Override
    public Loader<ChickenInfoResult> onCreateLoader(int id, Bundle args) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        switch (id) {
            case 1:
                // The request is built once and returned again on later calls; a missing activity
                // or any other id yields null.
                if (chickenLoader == null) {
                    chickenLoader = new GameInfoRequest(activity, 62230976L);
                    chickenLoader.setShowScreenshots(true);
                }
                return chickenLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<ChickenInfoResult> loader, ChickenInfoResult data) {
        bindGameInfo(loader, data);
    }

    /**
     * Returns without effect on null or empty data or missing game info; if the list tab fragment
     * is not available yet, the filter is not applied.
     */
    public void bindGameInfo(Loader<ChickenInfoResult> loader, ChickenInfoResult data) {
        if (data == null) {
            return;
        }
        if (data.isEmpty()) {
            return;
        }
        gameInfo = data.getGameInfoData();
        if (gameInfo == null) {
            return;
        }
        ChickenViewPointListFragment fragment = (ChickenViewPointListFragment) pagerAdapter.getFragment(1, false);
        if (fragment != null) {
            fragment.setFilter(gameInfo.getDisplayName(), gameInfo.getCornerIcon(80));
        }
    }

    @Override
    public void onLoaderReset(Loader<ChickenInfoResult> loader) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        Activity actiivity = getActivity();
        // Visibility is forwarded only when hosted by KnightsHomeActivity; both branches fall back
        // to tab 0 when no page has been seen.
        if (actiivity instanceof KnightsHomeActivity) {
            if (isVisibleToUser) {
                if (currentFragment == null) {
                    currentFragment = (BaseFragment) pagerAdapter.getFragment(0, false);
                }
                if (currentFragment != null) {
                    currentFragment.showFragment();
                }
            } else {
                if (currentFragment == null) {
                    currentFragment = (BaseFragment) pagerAdapter.getFragment(0, false);
                }
                if (currentFragment != null) {
                    currentFragment.hideFragment();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userVisible && currentFragment != null) {
            currentFragment.showFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume, pausing hides the current tab whatever the visibility hint.
        if (currentFragment != null) {
            currentFragment.hideFragment();
        }
    }

    @Override
    public ChildOriginModel getChildOriginModel() {
        // Nests the current tab's model under model.child; returns null when the base class gives
        // no model or no tab fragment can be found.
        ChildOriginModel model = super.getChildOriginModel();
        if (model == null) {
            return null;
        }
        if (currentFragment == null) {
            currentFragment = (BaseFragment) pagerAdapter.getFragment(0, false);
        }
        if (currentFragment == null) {
            return null;
        } else {
            model.child = currentFragment.getChildOriginModel();
            return model;
        }
    }
}
