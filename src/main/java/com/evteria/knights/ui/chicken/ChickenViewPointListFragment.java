/*
 * Shows the discussion list for a fixed game id in a RecyclerView with category and sort controls.
 * Loader 1 pages the list; each result is posted to the fragment's handler as message 152 when its
 * status is FIRST_REQUEST and 153 otherwise, and onHandleMessage replaces or appends the adapter
 * data. In the ALL category a first page also triggers loader 2, run through RefreshCallbacks,
 * whose items are posted as message 1 and prepended. A ModuleAutoPlayHelper gets scroll state only
 * while the tab is shown, is paused on hide and released on destroy. Loading starts lazily from
 * onLazyLoad.
 */
package com.evteria.knights.ui.chicken;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.gameinfo.callback.PageCallback;
import com.evteria.knights.ui.gameinfo.request.TopViewpointLoader;
import com.evteria.knights.ui.gameinfo.view.GameInfoViewPointSortView;
import com.evteria.knights.ui.gameinfo.view.SortPopupWindow;
import com.evteria.knights.ui.module.ModuleAutoPlayHelper;
import com.evteria.knights.ui.viewpoint.adapter.ViewPointListAdapter;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.request.ViewpointListRequest;
import com.evteria.knights.ui.viewpoint.request.ViewpointListResult;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;
import com.evteria.knights.widget.recyclerview.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 游戏讨论区 Fragment
 */

public class ChickenViewPointListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<ViewpointListResult>, OnLoadMoreListener, OnRefreshListener {

    private IRecyclerView recyclerView;
    private ViewPointListAdapter adapter;
    private EmptyLoadingViewDark loadingView;
    private GameInfoViewPointSortView sortView;
    /**
     * True once onCreateView has returned the kept rootView; onViewCreated then leaves the
     * existing views and listeners in place.
     */
    private boolean viewReused;

    private ViewpointListRequest dataLoader;
    /**
     * Compared with the position reported by the sort view, so selecting the current position
     * triggers no reload.
     */
    private int sortType = 3;
    private TopViewpointLoader refreshLoader;

    /**
     * Current category; the listener below compares against it so picking the same category again
     * does nothing.
     */
    private SortPopupWindow.SortType category = SortPopupWindow.SortType.ALL;
    private ModuleAutoPlayHelper autoPlayHelper;
    private boolean visibleToUser;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and listeners come from the first creation; building them again would register
        // duplicate listeners.
        if (viewReused || getActivity() == null) {
            return;
        }
        sortView = (GameInfoViewPointSortView) view.findViewById(R.id.sort_view);
        sortView.applyCategory(getResources().getString(R.string.all_view_point), SortPopupWindow.SortType.ALL);
        sortView.applyCategory(getResources().getString(R.string.discussion_txt), SortPopupWindow.SortType.DISCUSS);
        sortView.applyCategory(getResources().getString(R.string.evaluation_txt), SortPopupWindow.SortType.EVALUATION);
        sortView.applyCategory(getResources().getString(R.string.video), SortPopupWindow.SortType.VIDEO);
        sortView.reload();
        sortView.setCategoryClickListener(new GameInfoViewPointSortView.CategoryChangeListener() {
            @Override
            public void onCategoryChanged(SortPopupWindow.SortType target) {
                if (target != category) {
                    category = target;
                    applyCategory(target);
                }
            }
        });
        sortView.setSortClickListener(new PageCallback() {
            @Override
            public void onPageSelected(int position) {
                // A new sort position resets the loader and forces a load; until onCreateLoader
                // has created dataLoader, only the field changes.
                if (sortType != position) {
                    sortType = position;
                    if (dataLoader != null) {
                        dataLoader.setSortType(position);
                        dataLoader.reset();
                        dataLoader.forceLoad();
                    }
                }
            }
        });
        recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ViewPointListAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
                                           @Override
                                           public void onItemClick(View view, int position) {
                                               // Item clicks go to the row view itself when it
                                               // implements OnItemClickListener; other rows ignore
                                               // the click.
                                               if (view instanceof OnItemClickListener) {
                                                   ((OnItemClickListener) view).onItemClick(view, position);
                                               }
                                           }
                                       });
        recyclerView.setIAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Scroll state reaches the autoplay helper only while the tab is shown, so a
                // hidden tab starts no playback.
                if (visibleToUser) {
                    autoPlayHelper.onScrollStateChanged(newState);
                }
            }
        });
        autoPlayHelper = new ModuleAutoPlayHelper(recyclerView);
    }

    /**
     * Maps a category to the loader's data types and owner, then restarts from the beginning.
     * Example: switching from DISCUSS to VIDEO clears types 9 and owner 1, sets owner 0, adds only
     * type 3, then reset and forceLoad produce a first-request result that replaces the list
     * through message 152. COMMENT is handled here although the sort view registers no label for
     * it.
     */
    private void applyCategory(SortPopupWindow.SortType category) {
        if (dataLoader != null) {
            // Types and the owner filter are cleared first so the previous category's do not carry
            // over to the new one.
            dataLoader.clearDataTypes();
            dataLoader.setOwner(0);
            switch (category) {
                case ALL:
                    dataLoader.addDataType(1);
                    dataLoader.addDataType(12);
                    dataLoader.addDataType(3);
                    dataLoader.addDataType(9);
                    break;
                case DISCUSS:
                    dataLoader.setOwner(1);
                    dataLoader.addDataType(9);
                    break;
                case COMMENT:
                    dataLoader.addDataType(1);
                    break;
                case VIDEO:
                    dataLoader.addDataType(3);
                    break;
                case EVALUATION:
                    dataLoader.addDataType(12);
                    break;
            }
            // reset before forceLoad restarts the load rather than continuing from the current
            // position.
            dataLoader.reset();
            dataLoader.forceLoad();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Returning the kept view preserves the list, scroll position and adapter across view
        // re-creation.
        if (rootView != null) {
            viewReused = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_chicken_community_layout, container, false);
        return rootView;
    }

    @Override
    public Loader<ViewpointListResult> onCreateLoader(int id, Bundle args) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        switch (id) {
            case 1:
                // Built once and bound to the empty view and list; the starting data types match
                // the ALL case in applyCategory, so the default category needs no applyCategory
                // call.
                if (dataLoader == null) {
                    dataLoader = new ViewpointListRequest(activity);
                    dataLoader.bindEmptyView(loadingView);
                    dataLoader.bindRecyclerView(recyclerView);
                    dataLoader.addDataType(1);
                    dataLoader.addDataType(12);
                    dataLoader.addDataType(3);
                    dataLoader.addDataType(9);
                    dataLoader.setGameId(62230976L);
                }
                return dataLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<ViewpointListResult> loader, ViewpointListResult data) {
        onDataLoaded(loader, data);
    }

    /**
     * Adapter changes are posted to the handler and made in onHandleMessage, not here; a null or
     * empty result leaves the list unchanged.
     */
    public void onDataLoaded(Loader<ViewpointListResult> loader, ViewpointListResult data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        final Message msg = Message.obtain();
        msg.what = data.getStatus() == RequestStatus.FIRST_REQUEST ? 152 : 153;
        msg.obj = data.getData();
        handler.sendMessage(msg);
        // 全部分类首次请求时，再加载插入列表头部的观点
        if (msg.what == 152 && category == SortPopupWindow.SortType.ALL) {
            // The first time, initLoader creates refreshLoader through RefreshCallbacks; after
            // that the existing loader is reset and forced to fetch again.
            if (refreshLoader == null) {
                getLoaderManager().initLoader(2,
                        null, new RefreshCallbacks());
            } else {
                refreshLoader.reset();
                refreshLoader.forceLoad();
            }
        }
    }

    @Override
    public void showFragment() {
        super.showFragment();
        // Setting visibleToUser lets scroll events reach the autoplay helper again before it is
        // asked to check playback.
        visibleToUser = true;
        autoPlayHelper.checkAndPause();
    }

    @Override
    public void hideFragment() {
        super.hideFragment();
        // Clearing visibleToUser stops scroll events from reaching the helper, and pauseAll stops
        // any playing video while the tab is hidden.
        visibleToUser = false;
        autoPlayHelper.pauseAll();
    }

    @Override
    public void onLoaderReset(Loader<ViewpointListResult> loader) {

    }

    @Override
    public void onLoadMore(View view) {
        if (dataLoader != null) {
            dataLoader.forceLoad();
        }
    }

    @Override
    public void onRefresh() {
        if (dataLoader != null) {
            dataLoader.reset();
            dataLoader.forceLoad();
        }
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The loader is created here, so the sort and category listeners have no effect on loading
        // until this runs.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both loader ids are destroyed, the list loader and the one started through
        // RefreshCallbacks.
        getLoaderManager().destroyLoader(1);
        getLoaderManager().destroyLoader(2);
        autoPlayHelper.releaseAllVideos();
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // Falls through on purpose: a first page clears the adapter and then takes the append
            // path of 153, so first pages replace the list and later pages add to it.
            case 152:
                adapter.clear();
            case 153:
                ArrayList<ViewpointItem> data = (ArrayList<ViewpointItem>) msg.obj;
                if (!AppUtils.isListEmpty(data)) {
                    adapter.appendData(data.toArray(new ViewpointItem[0]));
                }
                if (msg.what == 152) {
                    // After a first page, message 2 is sent 500 ms later to start the first video
                    // through the autoplay helper.
                    handler.sendEmptyMessageDelayed(2, 500);
                }
                break;
            case 1:
                ArrayList<ViewpointItem> hotData = (ArrayList<ViewpointItem>) msg.obj;
                if (!AppUtils.isListEmpty(hotData)) {
                    // The received list is reversed in place before being prepended; keep these
                    // two steps together.
                    Collections.reverse(hotData);
                    adapter.prependData(hotData.toArray(new ViewpointItem[0]));
                }
                break;
            case 2:
                autoPlayHelper.onFirstVideoPlay();
                break;
        }
    }

    /**
     * Called by ChickenFragment once game info arrives; sets the game name, icon and the fixed
     * game id on the adapter.
     */
    public void setFilter(String gameName, String gameIcon) {
        adapter.setGameName(gameName);
        adapter.setGameTag(gameIcon);
        adapter.setGameId(62230976L);
    }

    /**
     * A separate callbacks object because this fragment already handles loader 1; it uses raw
     * types and casts the result to ViewpointListResult.
     */
    private class RefreshCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            switch (id) {
                case 2:
                    if (refreshLoader == null) {
                        refreshLoader = new TopViewpointLoader(activity);
                        refreshLoader.setGameId(62230976L);
                    }
                    return refreshLoader;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverResult(loader, (ViewpointListResult) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        /**
         * Null or empty results are dropped; anything else is posted as message 1, which
         * onHandleMessage prepends to the list.
         */
        public void deliverResult(Loader<ViewpointListResult> loader, ViewpointListResult data) {
            if (data == null || data.isEmpty()) {
                return;
            }
            final Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = data.getData();
            handler.sendMessage(msg);
            // 插入到列表头部
        }
    }

}
