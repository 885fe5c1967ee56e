/*
 * Shows a game's viewpoint list in a lazily loaded RecyclerView tab. Loader results are posted to
 * the fragment handler, and ViewPointPresenter turns each message into a ViewpointListView call
 * back on this fragment. Loaders read gameId and dataType when they are created, so
 * onTopicInfoLoaded must have set them first. Loader 1 pages the list. Loader 2 loads star counts
 * for the filter carousel. Loader 3 loads top viewpoints after the first page of the combined
 * list. filterData is shared by both carousel builders and the retry callback.
 * ModuleAutoPlayHelper playback is paused or resumed on tab selection, scrolling and lifecycle
 * changes.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.viewpoint;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.allcomment.widget.BottomItemSelectWindow;
import com.evteria.knights.ui.comment.data.ScoreStatistics;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.adapter.TopSortAdapter;
import com.evteria.knights.ui.gameinfo.callback.RetryCallback;
import com.evteria.knights.ui.gameinfo.fragment.GameInfoBaseFragment;
import com.evteria.knights.ui.gameinfo.fragment.ViewpointListView;
import com.evteria.knights.ui.gameinfo.request.ScoreCountLoader;
import com.evteria.knights.ui.gameinfo.request.ScoreCountResult;
import com.evteria.knights.ui.gameinfo.request.TopViewpointLoader;
import com.evteria.knights.ui.module.ModuleAutoPlayHelper;
import com.evteria.knights.ui.viewpoint.model.ViewpointCarousel;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.request.ViewpointListRequest;
import com.evteria.knights.ui.viewpoint.request.ViewpointListResult;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameInfoViewPointListFragment extends GameInfoBaseFragment implements LoaderManager.LoaderCallbacks,
        ViewpointListView, OnLoadMoreListener {
    /**
     * Set from the arguments through onTopicInfoLoaded; stays 0 otherwise. It also serves as the
     * page id.
     */
    private long gameId;
    /**
     * 0 requests the combined list of data types 1, 3, 9, 12 and 13; any other value requests that
     * single type.
     */
    private int dataType;

    private RecyclerView recyclerView;
    private TopSortAdapter adapter;
    private ViewPointPresenter presenter;
    /**
     * Toggled by showFragment and hideFragment; scroll-state changes reach scrollHelper only while
     * true.
     */
    private boolean selected;

    //viewpointList
    private ViewpointListRequest viewPointLoader;
    //viewpoint filter scoreCountLoader
    private ScoreCountLoader filterLoader;
    /**
     * Last carousel built, by either the total-count path or the star-count path; the newer one
     * replaces the older. The retry callback reads its current score and sort type.
     */
    private ViewpointCarousel filterData;
    //TopViewpointLoader
    private TopViewpointLoader viewPointListLoader;

    private View rootView;
    /**
     * When true, onViewCreated skips all setup, because the cached view already has its adapter
     * and listeners.
     */
    private boolean rootViewReused;
    private EmptyLoadingViewDark loadingView;
    private ModuleAutoPlayHelper scrollHelper;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // A cached root view is returned as is instead of inflating a new one, so list contents
        // and scroll position survive view recreation.
        if (rootView != null) {
            rootViewReused = true;
            view = rootView;
        } else {
            rootView = inflater.inflate(R.layout.frag_game_info_view_point_list_layout, container, false);
            view = rootView;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-running the setup would add a second pair of scroll listeners and replace the adapter
        // and presenter.
        if (rootViewReused) {
            return;
        }
        loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
        loadingView.setEmptyText(getResources().getString(R.string.no_content));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (getActivity() == null || !selected) {
                    return;
                }
                scrollHelper.onScrollStateChanged(newState);
            }
        });
        Bundle arguments = getArguments();
        adapter = new TopSortAdapter(getActivity(), new RetryCallback() {
            @Override
            public void onRetry() {
                // Retry re-applies the score and the selected sort from the current filter
                // carousel, then restarts the list loader once.
                if (filterData != null) {
                    viewPointLoader.setScore(filterData.getCurrent().id);
                    reloadByType(filterData.getSortType());
                } else if (viewPointLoader != null) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    viewPointLoader.reset();
                    viewPointLoader.forceLoad();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Clicks go to the item view itself when it implements OnItemClickListener; other
                // views ignore them.
                if (v instanceof OnItemClickListener) {
                    ((OnItemClickListener) v).onItemClick(v, pos);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Direction 1 is downward. At the bottom, every scroll callback calls onLoadMore,
                // and each call forces another load.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    onLoadMore(null);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        scrollHelper = new ModuleAutoPlayHelper(recyclerView);
        //presenter
        presenter = new ViewPointPresenter(getActivity(), this);
        // loadArguments may call onTopicInfoLoaded synchronously, which uses adapter, so the
        // adapter must already exist here.
        presenter.loadArguments(arguments);
        if (arguments != null) {
            // Bottom padding comes from the arguments and defaults to 0.
            view.setPadding(0, 0, 0, arguments.getInt("bundle_key_bottom_padding", 0));
        }
    }

    @Override
    public void hideFragment() {
        super.hideFragment();
        LogFacade.error("GameInfoViewPointListFragment onDeselect");
        selected = false;
        scrollHelper.pauseAll();
    }

    @Override
    public void showFragment() {
        super.showFragment();
        LogFacade.error("GameInfoViewPointListFragment onSelect");
        selected = true;
        // Inside GameInfoActivity, playback resumes only when kaKouMode is set. Elsewhere it
        // always resumes.
        if (getActivity() != null && getActivity() instanceof GameInfoActivity) {
            if (((GameInfoActivity) getActivity()).kaKouMode) {
                scrollHelper.checkAndPause();
            }
        } else {
            scrollHelper.checkAndPause();
        }
    }

    @Override
    public void onPositionChanged(int position) {
        if (!visible) {
            return;
        }
        // Only while visible: position 0 pauses all playback, and any other position lets
        // scrollHelper check and resume.
        if (position != 0) {
            scrollHelper.checkAndPause();
        } else {
            scrollHelper.pauseAll();
        }
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Every handler message is handed to the presenter, which dispatches it back to this
        // fragment's view methods.
        presenter.processMessage(msg);
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        if (viewPointLoader != null) {
            viewPointLoader.forceLoad();
        }
    }

    @Override
    public Loader<ViewpointListResult> onCreateLoader(int id, Bundle args) {
        // Only id 1 yields a loader. It is built once with the current gameId and dataType, then
        // reused on later calls.
        Loader loader = null;
        if (id == 1) {
            if (viewPointLoader == null) {
                viewPointLoader = new ViewpointListRequest(getActivity());
                viewPointLoader.setGameId(gameId);
                viewPointLoader.bindEmptyView(loadingView);
                if (dataType == 0) {
                    viewPointLoader.addDataType(1);
                    viewPointLoader.addDataType(3);
                    viewPointLoader.addDataType(9);
                    viewPointLoader.addDataType(12);
                    viewPointLoader.addDataType(13);
                    viewPointLoader.setOwner(0);
                    viewPointLoader.setListType(1);
                } else {
                    viewPointLoader.addDataType(dataType);
                }
            }
            loader = viewPointLoader;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleViewPointResult(loader, (ViewpointListResult) data);
    }

    public void handleViewPointResult(Loader<ViewpointListResult> loader, ViewpointListResult result) {
        // A null or empty result leaves the rows on screen untouched.
        if (getActivity() == null || result == null || result.isEmpty()) {
            return;
        }
        Message message = Message.obtain();
        // A first-request result maps to 152, which makes the presenter clear the adapter before
        // appending; any later page maps to 153, which only appends.
        message.what = result.getStatus() == RequestStatus.FIRST_REQUEST
                ? 152
                : 153;
        message.obj = ((List<ViewpointItem>) result.getData()).toArray(new ViewpointItem[]{});
        handler.sendMessage(message);
        // For data type 0 or 3 with a positive total, a one-item carousel showing the total
        // replaces filterData. Message 5 then hands it to the adapter through onLoadEnd.
        if ((dataType == 0 || dataType == 3)
                && result.getTotalCount() > 0) {
            List<BottomItemSelectWindow.Item> items = new ArrayList<>();
            items.add(new BottomItemSelectWindow.Item(TextFormatter.formatResString(
                    R.string.gameinfo_tab_all_cnt, result.getTotalCount()),
                    0, 0));
            filterData = ViewpointCarousel.create(items, 0, 3);
            handler.sendEmptyMessage(5);
        }
        // After the first page of the combined list, top viewpoints are loaded: the first time
        // through initLoader with id 3, and later by restarting the existing loader.
        if (message.what == 152
                && dataType == 0) {
            if (viewPointListLoader == null) {
                getLoaderManager().initLoader(3, null,
                        new ViewPointLoaderCallbacks());
            } else {
                viewPointListLoader.reset();
                viewPointListLoader.forceLoad();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }


    @Override
    public void onResume() {
        super.onResume();
        LogFacade.error("GameInfoViewPointListFragment onResume");
        if (visible) {
            scrollHelper.checkAndPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogFacade.error("GameInfoViewPointListFragment onPause");
        scrollHelper.pauseAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three ids are destroyed, including any that were never started.
        getLoaderManager().destroyLoader(1);
        getLoaderManager().destroyLoader(2);
        getLoaderManager().destroyLoader(3);
        if (scrollHelper != null) {
            scrollHelper.releaseAllVideos();
        }
    }

    @Override
    public void onLoadStart() {
        adapter.clear();
    }

    @Override
    public void onViewpointsAppended(ViewpointItem items[]) {
        adapter.appendData(items);
    }

    @Override
    public void onViewpointsLoaded(ArrayList<ViewpointItem> list) {
        // An empty or null list leaves the adapter unchanged.
        if (list == null || list.size() == 0) {
            return;
        }
        // handleViewPointList already reversed this same list, so this second reversal restores
        // the loader's original order before the rows are added.
        Collections.reverse(list);
        adapter.addViewpoints(list);
    }

    @Override
    public void onTopicInfoLoaded(long gameId, int topicType) {
        //设置参数
        if (getActivity() == null) {
            return;
        }
        // The top section is shown only for topic type 0.
        adapter.setTopVisible(topicType == 0);
        this.gameId = gameId;
        this.dataType = topicType;
    }

    /**
     * Rows are cleared at once. The loader is reset before the new score is set, then restarted.
     * With no loader yet, only the clear happens.
     */
    public void reloadByScore(int score) {
        adapter.clear();
        adapter.notifyDataSetChanged();
        if (viewPointLoader != null) {
            viewPointLoader.reset();
            viewPointLoader.setScore(score);
            viewPointLoader.forceLoad();
        }
    }

    /**
     * Same sequence as reloadByScore, but it sets the sort type instead of the score.
     */
    public void reloadByType(int listType) {
        adapter.clear();
        adapter.notifyDataSetChanged();
        if (viewPointLoader != null) {
            viewPointLoader.reset();
            viewPointLoader.setSortType(listType);
            viewPointLoader.forceLoad();
        }
    }

    @Override
    public void onLoadEnd() {
        // Runs on message 5 and hands the adapter the latest carousel, which may be null.
        adapter.setCarousel(filterData);
    }

    @Override
    public String getPageId() {
        // The game id as a decimal string; it is "0" before arguments are applied.
        return gameId + "";
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Star counts are requested only for data types 1 and 12. The list loader with id 1 always
        // starts.
        if (dataType == 1 || dataType == 12) {
            getLoaderManager().initLoader(2, null, new FilterCountLoaderCallbacks());
        }
        //加载观点内容
        getLoaderManager().initLoader(1, null, this);
    }

    /**
     * Builds ScoreCountLoader once for id 2. It returns null when the fragment is detached or the
     * id differs.
     */
    private class FilterCountLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader<ScoreCountResult> onCreateLoader(int loaderId, Bundle args) {
            Loader loader = null;
            if (getActivity() == null) {
                return loader;
            }
            if (loaderId == 2) {
                if (filterLoader == null) {
                    filterLoader = new ScoreCountLoader(getActivity());
                    filterLoader.setGameId(gameId);
                    filterLoader.setDataType(dataType);
                }
                loader = filterLoader;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleFilterCounts(loader, (ScoreCountResult) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        /**
         * The first item carries the total count with values 0 and 0. It is followed by five-star
         * through one-star counts, paired with 5 down to 1 and 1 up to 5.
         */
        public void handleFilterCounts(Loader<ScoreCountResult> loader, ScoreCountResult result) {
            if (result == null || result.isEmpty()) {
                return;
            }
            ScoreStatistics statistics = result.getData();
            List<BottomItemSelectWindow.Item> items = new ArrayList<>();
            items.add(new BottomItemSelectWindow.Item(TextFormatter.formatResString(
                    R.string.gameinfo_tab_filter, statistics.getTotal()),
                    0, 0));
            items.add(new BottomItemSelectWindow.Item(TextFormatter.formatResString(
                    R.string.score_filter_five_star, statistics.getExcellentCount()), 5, 1));
            items.add(new BottomItemSelectWindow.Item(TextFormatter.formatResString(
                    R.string.score_filter_four_star, statistics.getGoodCount()), 4, 2));
            items.add(new BottomItemSelectWindow.Item(TextFormatter.formatResString(
                    R.string.score_filter_three_star, statistics.getAverageCount()), 3, 3));
            items.add(new BottomItemSelectWindow.Item(TextFormatter.formatResString(
                    R.string.score_filter_two_star, statistics.getPoorCount()), 2, 4));
            items.add(new BottomItemSelectWindow.Item(TextFormatter.formatResString(
                    R.string.score_filter_one_star, statistics.getBadCount()), 1, 5));
            filterData = ViewpointCarousel.create(items, 0, 3);
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Creates TopViewpointLoader once for id 3 and returns null when the fragment is detached.
     */
    private class ViewPointLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader<ViewpointListResult> onCreateLoader(int loaderId, Bundle args) {
            Loader loader = null;
            if (getActivity() == null) {
                return loader;
            }
            if (loaderId == 3) {
                if (viewPointListLoader == null) {
                    viewPointListLoader = new TopViewpointLoader(getActivity());
                    viewPointListLoader.setGameId(gameId);
                }
                loader = viewPointListLoader;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleViewPointList(loader, (ViewpointListResult) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void handleViewPointList(Loader<ViewpointListResult> loader, ViewpointListResult result) {
            if (result == null || result.isEmpty()) {
                return;
            }
            // The list is reversed in place and sent as message 3; onViewpointsLoaded receives
            // this same object.
            ArrayList<ViewpointItem> list = (ArrayList<ViewpointItem>) result.getData();
            Collections.reverse(list);
            Message message = Message.obtain();
            message.what = 3;
            message.obj = list;
            handler.sendMessage(message);
        }
    }

}
