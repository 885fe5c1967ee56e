/*
 * Lists view points for a topic in a sticky layout, with a horizontal topic strip and sort and
 * category controls. loadTopic starts a main ViewPointLoader (id 1) and a sidebar loader (id 2),
 * and after a first page in category 0 a hot view-point loader (id 3) is started too. Every loader
 * result is copied into an array and posted as a Message to the inherited handler. handleMessage
 * passes each message to the ViewPointPresenter, which was created with this fragment as its view.
 * The inflated view and its widgets are cached and reused when the view is recreated. Sort and
 * category changes clear the adapter and force the main loader to load again.
 */
package com.evteria.knights.ui.gameinfo.fragment;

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

import com.evteria.knights.R;
import com.evteria.knights.log.Logger;
import com.evteria.knights.request.RequestType;
import com.evteria.knights.ui.gameinfo.loader.HotViewPointLoader;
import com.evteria.knights.ui.gameinfo.loader.SidebarLoader;
import com.evteria.knights.ui.gameinfo.loader.SidebarResult;
import com.evteria.knights.ui.gameinfo.adapter.TopicAdapter;
import com.evteria.knights.ui.gameinfo.view.GameInfoViewPointListActionBar;
import com.evteria.knights.ui.gameinfo.view.GameInfoViewPointSortView;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.SidebarItem;
import com.evteria.knights.ui.module.ExposureTracker;
import com.evteria.knights.ui.viewpoint.adapter.ViewPointAdapter;
import com.evteria.knights.ui.viewpoint.model.ViewPoint;
import com.evteria.knights.ui.viewpoint.loader.ViewPointLoader;
import com.evteria.knights.ui.viewpoint.loader.ViewPointResult;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.StickyLayout;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameInfoViewPointListFragment extends GameInfoBaseFragment implements LoaderManager
        .LoaderCallbacks<ViewPointResult>, ViewPointListView, OnLoadMoreListener {
    /**
     * Holds the first inflated view so later onCreateView calls return it instead of inflating
     * again.
     */
    private View cachedView;
    /**
     * Set only when the cached view is reused, so onViewCreated builds widgets and the presenter
     * on the first pass only.
     */
    private boolean viewCreated;
    private RecyclerView topicList;
    private TopicAdapter topicAdapter;
    private GameInfoViewPointListActionBar actionBar;
    private EmptyLoadingViewDark loadingView;
    private ViewPointAdapter viewPointAdapter;
    private StickyLayout stickyLayout;
    private IRecyclerView recyclerView;
    private GameInfoViewPointSortView sortView;
    private ViewPointLoader viewPointLoader;
    private SidebarLoader sidebarLoader;
    private HotViewPointLoader hotLoader;
    ExposureTracker exposureTracker;
    private boolean refreshPending;
    /**
     * Set in loadTopic before the loaders are initialised, so each newly created loader receives
     * it; getPageKey also reads it.
     */
    private long topicId;
    /**
     * Category index; 0 is the combined category, and only then does a first page start the hot
     * loader.
     */
    private int sortIndex = 0;
    boolean selected;
    ViewPointPresenter presenter;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message posted here, whether list pages, sidebar items or hot items, ends up with
        // the presenter after the base handling.
        presenter.handleMessage(msg);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // reuse the already inflated view when the fragment view is recreated
        if (cachedView != null) {
            // On reuse the view keeps its widgets, adapters and presenter from the first creation.
            viewCreated = true;
            view = cachedView;
        } else {
            view = inflater.inflate(R.layout.frag_game_info_view_point_list_layout, container,
                    false);
            cachedView = view;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewCreated) {
            actionBar = (GameInfoViewPointListActionBar) view.findViewById(R.id.action_bar);
            loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
            loadingView.setEmptyText(getResources().getString(R.string.no_content));
            recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.addOnScrollListener(new ViewPointScrollListener(this));
            viewPointAdapter = new ViewPointAdapter(getActivity());
            viewPointAdapter.setListener(new ViewPointAdapterListener(this));
            recyclerView.setIAdapter(viewPointAdapter);
            recyclerView.setOnLoadMoreListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            stickyLayout = (StickyLayout) view.findViewById(R.id.sticky_layout);
            stickyLayout.setNeedChangeViewHeight(false);
            topicList = (RecyclerView) view.findViewById(R.id.topic_list);
            topicAdapter = new TopicAdapter(getActivity());
            topicList.setAdapter(topicAdapter);
            topicList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            sortView = (GameInfoViewPointSortView) view.findViewById(R.id.sort);
            sortView.setSortClickListener(new ViewPointSortListener(this));
            sortView.setCategoryClickListener(new ViewPointCategoryListener(this));
            exposureTracker = new ExposureTracker();
            presenter = new ViewPointPresenter(getActivity(), this);
            // The presenter reads its starting state from the fragment arguments.
            presenter.loadArguments(getArguments());
        }
    }

    public void loadFromBundle(Bundle bundle) {
        // Lets a caller supply new arguments later; ignored until onViewCreated has built the
        // presenter.
        if (bundle != null && presenter != null) {
            presenter.loadArguments(bundle);
        }
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    public String getPageKey() {
        return topicId + "";
    }

    @Override
    public void onSelect() {
        super.onSelect();
        Logger.log("GameInfoViewPointListFragment onSelect");
        selected = true;
    }

    @Override
    public void onDeselect() {
        super.onDeselect();
        Logger.log("GameInfoViewPointListFragment onDeselect");
        selected = false;
    }


    @Override
    public void onLoadMore(View loadMoreView) {
        if (viewPointLoader != null) {
            // Asks the existing main loader to load again; nothing happens before loader 1 has
            // been created.
            viewPointLoader.forceLoad();
        }
    }

    @Override
    public Loader<ViewPointResult> onCreateLoader(final int id, final Bundle args) {
        Loader loader = null;
        // This callback serves only id 1; any other id gets null.
        if (id == 1) {
            // The loader is built once and kept, so a restarted loader keeps its types, sort and
            // page.
            if (viewPointLoader == null) {
                viewPointLoader = new ViewPointLoader(getActivity());
                viewPointLoader.setTopicId(topicId);
                viewPointLoader.setLoadingView(loadingView);
                viewPointLoader.setRecyclerView(recyclerView);
                // These four types match what onCategoryChanged sets for index 0, the starting
                // category.
                viewPointLoader.addViewPointType(Integer.valueOf(1));
                viewPointLoader.addViewPointType(Integer.valueOf(3));
                viewPointLoader.addViewPointType(Integer.valueOf(9));
                viewPointLoader.addViewPointType(Integer.valueOf(12));
                viewPointLoader.setPage(1);
            }
            loader = viewPointLoader;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ViewPointResult> loader, ViewPointResult viewPointResult) {
        onViewPointsLoaded(loader, viewPointResult);
    }

    public void onViewPointsLoaded(Loader<ViewPointResult> loader, ViewPointResult viewPointResult) {
        // Empty results post no message, so the list already shown stays as it is.
        if (getActivity() == null || viewPointResult == null || viewPointResult.isEmpty()) {
            return;
        }
        Message msg = Message.obtain();
        // 152: first page, 153: following pages
        msg.what = viewPointResult.getRequestType() == RequestType.FIRST_REQUEST ? 152 : 153;
        // The list is copied into an array because that is what the message carries to the
        // presenter.
        msg.obj = ((List) viewPointResult.getData()).toArray(new ViewPoint[0]);
        handler.sendMessage(msg);
        // After a first page in category 0, the hot list is loaded too: the first time through
        // initLoader with id 3, later by resetting and reloading the existing hot loader.
        if (msg.what == 152
                && sortIndex == 0) {
            if (hotLoader == null) {
                getLoaderManager().initLoader(3, null, new ViewPointLoaderCallbacks());
            } else {
                hotLoader.reset();
                hotLoader.forceLoad();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ViewPointResult> loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("GameInfoViewPointListFragment onResume");
        // Tracking is paused and resumed with the fragment; it first starts in markLoaded.
        exposureTracker.resumeTracking(recyclerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("GameInfoViewPointListFragment onPause");
        exposureTracker.pauseTracking(recyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The main and sidebar loaders are destroyed with the fragment.
        getLoaderManager().destroyLoader(1);
        getLoaderManager().destroyLoader(2);
        if (exposureTracker != null) {
            exposureTracker.stopTracking(recyclerView);
        }
    }

    @Override
    public void resetList() {
        viewPointAdapter.clear();
    }

    @Override
    public void showViewPoints(ViewPoint[] viewPoints) {
        viewPointAdapter.setData(viewPoints);
    }

    @Override
    public void appendViewPoints(ViewPoint[] viewPoints) {
        // Null or empty pages are ignored, so the adapter is not touched.
        if (viewPoints == null || viewPoints.length == 0) {
            return;
        }
        viewPointAdapter.appendData(viewPoints);
    }

    @Override
    public void showSidebar(SidebarItem[] items) {
        topicAdapter.setData(items);
    }

    @Override
    public void loadTopic(final long topicId) {
        if (getActivity() == null) {
            return;
        }
        // topicId must be set before initLoader, because the loaders copy it only when they are
        // created. If loaders with these ids already exist, initLoader reuses them with the topic
        // they were created with.
        this.topicId = topicId;
        getLoaderManager().initLoader(1, null, this);
        getLoaderManager().initLoader(2, null, new SidebarLoaderCallbacks());
    }

    @Override
    public void onSortChanged(int type) {
        // Clearing and notifying first empties the list on screen before the new sort arrives.
        viewPointAdapter.clear();
        viewPointAdapter.notifyDataSetChanged();
        if (viewPointLoader != null) {
            // The loader is reset before the new sort type is set and the reload is forced.
            viewPointLoader.reset();
            viewPointLoader.setSortType(type);
            viewPointLoader.forceLoad();
        }
    }

    @Override
    public void onCategoryChanged(int index) {
        // Picking the current category again returns early and does not reload.
        if (sortIndex == index) {
            return;
        }
        sortIndex = index;
        viewPointAdapter.clear();
        viewPointAdapter.notifyDataSetChanged();
        if (viewPointLoader != null) {
            viewPointLoader.reset();
            viewPointLoader.clearViewPointTypes();
            // Index 0 loads types 1, 3, 9 and 12 together. Any other index is used directly as the
            // single type.
            if (index == 0) {
                viewPointLoader.addViewPointType(Integer.valueOf(1));
                viewPointLoader.addViewPointType(Integer.valueOf(3));
                viewPointLoader.addViewPointType(Integer.valueOf(9));
                viewPointLoader.addViewPointType(Integer.valueOf(12));
            } else {
                viewPointLoader.addViewPointType(Integer.valueOf(index));
            }
            viewPointLoader.forceLoad();
        }
    }

    @Override
    public void updateActionBar(String desc, String title) {
        actionBar.setTexts(desc, title);
    }

    @Override
    public void postMessageDelayed(Message msg, long delay) {
        handler.sendMessageDelayed(msg, delay);
    }

    @Override
    public void markLoaded() {
        // refreshPending is set and exposure tracking begins on the list.
        refreshPending = true;
        exposureTracker.startTracking(recyclerView);
    }

    /**
     * Creates the sidebar loader for id 2, asking for types 1 and 3 from page 1 of the current
     * topic.
     */
    private class SidebarLoaderCallbacks implements LoaderManager.LoaderCallbacks<SidebarResult> {
        @Override
        public Loader<SidebarResult> onCreateLoader(int id, Bundle args) {
            Loader loader = null;
            if (getActivity() != null && id == 2) {
                if (sidebarLoader == null) {
                    sidebarLoader = new SidebarLoader(getActivity());
                    sidebarLoader.setTopicId(topicId);
                    sidebarLoader.addType(1);
                    sidebarLoader.addType(3);
                    sidebarLoader.setPage(1);
                }
                loader = sidebarLoader;
            }
            return loader;
        }

        public void onSidebarLoaded(Loader<SidebarResult> loader, SidebarResult result) {
            if (getActivity() == null) {
                return;
            }
            // An empty result hides the topic strip and posts nothing.
            if (result == null || result.isEmpty()) {
                topicList.setVisibility(View.GONE);
                return;
            }
            Message msg = Message.obtain();
            // Items are posted with what 1 for the presenter to handle.
            msg.obj = ((ArrayList) result.getData()).toArray(new SidebarItem[0]);
            msg.what = 1;
            handler.sendMessage(msg);
        }

        @Override
        public void onLoadFinished(Loader<SidebarResult> loader, SidebarResult result) {
            onSidebarLoaded(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<SidebarResult> loader) {
        }
    }

    /**
     * Creates the hot view-point loader for id 3 and posts its results with what 3.
     */
    private class ViewPointLoaderCallbacks implements LoaderManager.LoaderCallbacks<ViewPointResult> {
        @Override
        public Loader<ViewPointResult> onCreateLoader(int id, Bundle args) {
            Loader loader = null;
            if (getActivity() != null && id == 3) {
                if (hotLoader == null) {
                    hotLoader = new HotViewPointLoader(getActivity());
                    hotLoader.setTopicId(topicId);
                }
                loader = hotLoader;
            }
            return loader;
        }

        public void onViewPointLoaded(final Loader<ViewPointResult> loader,
                                      final ViewPointResult viewPointResult) {
            if (viewPointResult == null || viewPointResult.isEmpty()) {
                return;
            }
            ArrayList<ViewPoint> data = (ArrayList) viewPointResult.getData();
            // The list from the result is reversed in place before it is copied into the message.
            Collections.reverse(data);
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = data.toArray(new ViewPoint[0]);
            handler.sendMessage(msg);
        }

        @Override
        public void onLoadFinished(Loader<ViewPointResult> loader, ViewPointResult viewPointResult) {
            onViewPointLoaded(loader, viewPointResult);
        }

        @Override
        public void onLoaderReset(Loader<ViewPointResult> loader) {
        }
    }
}
