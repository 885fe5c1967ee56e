/*
 * Shows the home page's games as a two-column grid with pull-to-refresh and video auto-play. The
 * HomepageLoader starts on the first visible onResume and reports through onLoadFinished, which
 * queues the blocks to the handler. A first request replaces the list and passes any tip to the
 * parent HomePageFragment as its float window; a later request replaces the list only when it has
 * items. Each non-empty list schedules an auto-play pass one second later. The parent drives
 * showFragment and hideFragment through visibleToUser; while it is false, auto-play and scroll
 * forwarding stop and hiding scrolls the list to the top.
 */
package com.evteria.knights.ui.homepage;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.homepage.builder.HomepageData;
import com.evteria.knights.ui.homepage.builder.HomepageLoader;
import com.evteria.knights.ui.homepage.feed.HomeItem;
import com.evteria.knights.ui.homepage.feed.ItemType;
import com.evteria.knights.ui.homepage.widget.HomePageGameBannerItemDecoration;
import com.evteria.knights.ui.module.ModuleAutoPlayHelper;
import com.evteria.knights.ui.module.TimeCache;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.ClassicRefreshHeaderView;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;
import com.evteria.knights.widget.recyclerview.OnRefreshListener;
import com.evteria.knights.widget.recyclerview.OnRetryListener;

import java.util.ArrayList;

public class HomePageGameFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<HomepageData>, ResultListener<HomepageData>, OnRetryListener, OnRefreshListener {
    /**
     * Delayed message that restarts first-video auto-play after new data is shown.
     */
    private static final int MSG_AUTO_PLAY = 2;
    private static final int GAME_LOADED_ID = 2;
    private static final int MSG_SHOW_GAMES = 152;
    private static final int MSG_SHOW_GAMES_REFRESH = 153;
    private IRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private HomePageGameAdapter gameAdapter;
    private HomepageLoader gameLoader;
    private EmptyLoadingViewDark loadingView;
    private ModuleAutoPlayHelper scrollController;
    private boolean viewReused;
    private View rootView;
    /**
     * Starts true so the first onResume can load data without a prior showFragment call.
     */
    private boolean visibleToUser = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null || viewReused) {
            return;
        }
        recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setOnRefreshListener(this);
        recyclerView.addItemDecoration(new HomePageGameBannerItemDecoration(getActivity()));
        View refreshHeaderView = recyclerView.getRefreshHeaderView();
        if (refreshHeaderView != null && refreshHeaderView instanceof ClassicRefreshHeaderView) {
            ClassicRefreshHeaderView classicRefreshHeaderView = (ClassicRefreshHeaderView) refreshHeaderView;
            classicRefreshHeaderView.setTipResId(R.string.pull_to_update);
        }
        // Two spans per row: SMALL_BANNER items take one span so two sit side by side, and every
        // other type fills the row. A position the adapter returns no item for gets 0.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                HomeItem item = gameAdapter.getItem(position);
                if (item == null) {
                    return 0;
                }
                return item.getType() == ItemType.SMALL_BANNER ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setSameDirectionConfilct(true);
        gameAdapter = new HomePageGameAdapter(getActivity());
        // Clicks are delegated to the item view itself when it implements OnItemClickListener.
        gameAdapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(view instanceof OnItemClickListener) {
                    ((OnItemClickListener) view).onItemClick(view, position);
                }
            }
        });
        recyclerView.setIAdapter(gameAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll states reach the auto-play helper only while this page is visible.
                if (getActivity() != null && visibleToUser) {
                    scrollController.onScrollStateChanged(newState);
                }
            }

        });
        loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
        scrollController = new ModuleAutoPlayHelper(recyclerView);
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // Restarts auto-play from the first video, but only while visible.
            case MSG_AUTO_PLAY: {
                if (visibleToUser) {
                    scrollController.resetFirstPlay();
                    scrollController.onFirstVideoPlay();
                }
                break;
            }
            case MSG_SHOW_GAMES: {
                // First load clears the list even when the new data is empty.
                gameAdapter.clear();
                ArrayList<HomeItem> data = (ArrayList<HomeItem>) msg.obj;
                if (!AppUtils.isListEmpty(data)) {
                    gameAdapter.appendData(data.toArray(new HomeItem[0]));
                    // Dropping any pending auto-play keeps a single pass, one second after the
                    // latest data.
                    if (handler.hasMessages(MSG_AUTO_PLAY)) {
                        handler.removeMessages(MSG_AUTO_PLAY);
                    }
                    handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, 1000);
                }
                break;
            }
            case MSG_SHOW_GAMES_REFRESH: {
                ArrayList<HomeItem> data = (ArrayList<HomeItem>) msg.obj;
                // A refresh keeps the current list when it brings no items.
                if (!AppUtils.isListEmpty(data)) {
                    gameAdapter.clear();
                    gameAdapter.appendData(data.toArray(new HomeItem[0]));
                    if (handler.hasMessages(MSG_AUTO_PLAY)) {
                        handler.removeMessages(MSG_AUTO_PLAY);
                    }
                    handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, 1000);
                }
                break;
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Returning the retained root makes onViewCreated skip setup, which keeps the list, the
        // adapter and the loader bindings.
        if (rootView != null) {
            viewReused = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_home_page_game_layout, container, false);
        return rootView;
    }

    @Override
    public void onRetry() {
        // Reloads through the existing loader; does nothing before the loader exists.
        if (gameLoader != null) {
            gameLoader.forceLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        scrollController.pauseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogFacade.error("HOmePageGameFragment onResume");
        // The first visible resume starts the loader. Later visible resumes with an empty adapter
        // reset it and load again.
        if (visibleToUser) {
            if (gameLoader == null) {
                getLoaderManager().initLoader(GAME_LOADED_ID, null, this);
            } else if (gameLoader != null && AppUtils.isListEmpty(gameAdapter.getData())) {
                gameLoader.reset();
                gameLoader.forceLoad();
            }
            scrollController.checkAndPause();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared TimeCache and releases videos, then destroys the loader before calling
        // super.
        TimeCache.getInstance().clear();
        if (scrollController != null) {
            scrollController.releaseAllVideos();
        }
        getLoaderManager().destroyLoader(GAME_LOADED_ID);
        super.onDestroy();
    }

    @Override
    public Loader<HomepageData> onCreateLoader(int id, Bundle args) {
        if (getActivity() == null) {
            return null;
        } else if (id == GAME_LOADED_ID) {
            // Created once. The loader is bound to the loading view and the list, and also reports
            // to onResult.
            if (gameLoader == null) {
                gameLoader = new HomepageLoader(getActivity());
                gameLoader.bindEmptyView(loadingView);
                gameLoader.bindRecyclerView(recyclerView);
                gameLoader.setListener(this);
            }
            return gameLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<HomepageData> loader, HomepageData data) {
        if (getActivity() == null || data == null || data.isEmpty()) {
            return;
        }
        Message message = Message.obtain();
        message.obj = data.getBlocks();
        // FIRST_REQUEST selects the display that always replaces the list; any other status
        // selects the refresh display, which ignores empty data.
        message.what = data.getStatus() == RequestStatus.FIRST_REQUEST ? MSG_SHOW_GAMES : MSG_SHOW_GAMES_REFRESH;
        handler.sendMessage(message);

        // Only a first request that carries a tip updates the parent's float window.
        if (message.what == MSG_SHOW_GAMES && data.getTip() != null) {
            if (getParentFragment() instanceof HomePageFragment) {
                ((HomePageFragment) getParentFragment()).setFloatWindow(data.getTip());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<HomepageData> loader) {

    }

    @Override
    public void onResult(HomepageData data) {
        // Second delivery path from the loader: fills the adapter directly only while it is still
        // empty, so a list already on screen is left alone.
        if (data == null || data.isEmpty()) {
            return;
        }
        if (AppUtils.isListEmpty(gameAdapter.getData())) {
            gameAdapter.appendData(data.getBlocks().toArray(new HomeItem[0]));
        }
    }

    @Override
    public void showFragment() {
        super.showFragment();
        visibleToUser = true;
        if (scrollController != null) {
            scrollController.checkAndPause();
        }
    }

    @Override
    public void hideFragment() {
        super.hideFragment();
        // Hiding pauses all videos and scrolls the list back to the top.
        visibleToUser = false;
        if (scrollController != null) {
            if (scrollController != null) {
                scrollController.pauseAll();
            }
            if (recyclerView != null) {
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
    }

    /**
     * Called by the parent after onRefresh: scrolls to the top, then resets the loader and loads
     * again.
     */
    public void refreshGames() {
        recyclerView.smoothScrollToPosition(0);
        if (gameLoader != null) {
            gameLoader.reset();
            gameLoader.forceLoad();
        }
    }
}
