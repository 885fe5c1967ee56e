/*
 * Lists the viewpoints of one topic in one sort order, loading page by page with a Loader and
 * keeping inline video playback in step with visibility. onViewCreated builds the list once and
 * lets the presenter read the arguments, and onLazyLoad starts loader 1 when a topic id is set.
 * Each loaded page is turned into an array and sent through the fragment's handler.
 * onHandleMessage hands it to the presenter, whose callbacks clear the adapter or append to it.
 * ModuleAutoPlayHelper pauses videos on hide and pause and releases them on destroy.
 */
package com.evteria.knights.ui.gameinfo.fragment;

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
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.module.ModuleAutoPlayHelper;
import com.evteria.knights.ui.viewpoint.adapter.ViewPointListAdapter;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.request.ViewpointListRequest;
import com.evteria.knights.ui.viewpoint.request.ViewpointListResult;
import com.evteria.knights.widget.EmptyLoadingViewDark;

import java.util.List;

/**
 * One tab of the topic page: the topic's viewpoints in one sort ("bundle_key_sort_type", 4 hottest
 * or 3 latest), paged by ViewpointListRequest. Results go through the handler to
 * TopicViewpointPresenter as message 152 (first page) or 153 (later pages).
 */
public class GameInfoTopicFragment extends GameInfoBaseFragment implements TopicViewpointView,
        LoaderManager.LoaderCallbacks<ViewpointListResult> {
    private TopicViewpointPresenter presenter;
    /**
     * Kept after creation so that reaching the bottom of the list can call forceLoad for the next
     * page; null until onCreateLoader runs.
     */
    private ViewpointListRequest loader;
    private ViewPointListAdapter adapter;
    private RecyclerView recyclerView;
    private EmptyLoadingViewDark loadingView;
    private ModuleAutoPlayHelper scrollHelper;

    /**
     * Filled through onTopicSet. A topicId of 0 means no topic, and onLazyLoad then starts no
     * loader.
     */
    private int topicId;
    private int sortType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_game_info_view_point_list_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null presenter means this reused root view was already wired; setting it up again
        // would add a second scroll listener and replace the adapter.
        if (presenter != null) {
            return;
        }
        loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
        loadingView.setEmptyText(getResources().getString(R.string.no_content));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ViewPointListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        scrollHelper = new ModuleAutoPlayHelper(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll states reach the auto-play helper only while the fragment is visible, so
                // a hidden tab does not start videos.
                if (visible) {
                    scrollHelper.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is asked for once the list cannot scroll further down.
                if (!ViewCompat.canScrollVertically(recyclerView, 1) && loader != null) {
                    loader.forceLoad();
                }
            }
        });
        presenter = new TopicViewpointPresenter(getActivity(), this);
        presenter.handleArguments(getArguments());
    }

    @Override
    public void onTopicSet(int topicId, int sortMode) {
        this.topicId = topicId;
        this.sortType = sortMode;
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Nothing is loaded without a topic.
        if (topicId != 0) {
            getLoaderManager().initLoader(1, null, this);
        }
    }

    @Override
    public Loader<ViewpointListResult> onCreateLoader(int id, Bundle args) {
        // One request object per fragment: topic id, sort type and empty view are copied in only
        // when it is first created, so onTopicSet must run before onLazyLoad.
        if (loader == null) {
            loader = new ViewpointListRequest(getActivity());
            loader.setTopicId(topicId);
            loader.setSortType(sortType);
            loader.bindEmptyView(loadingView);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ViewpointListResult> loader, ViewpointListResult result) {
        // A null or empty page, or a detached fragment, is dropped and nothing reaches the
        // presenter.
        if (getActivity() == null || result == null || result.isEmpty()) {
            return;
        }
        Message message = Message.obtain();
        message.what = result.getStatus() == RequestStatus.FIRST_REQUEST ? 152 : 153;
        // The page list is cast to ViewpointItem and copied into an array, which is what the
        // presenter receives as the message's obj.
        message.obj = ((List<ViewpointItem>) result.getData()).toArray(new ViewpointItem[]{});
        handler.sendMessage(message);
    }

    @Override
    public void onLoaderReset(Loader<ViewpointListResult> loader) {
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        presenter.handleMessage(msg);
    }

    @Override
    public void sendDelayedMessage(Message message, long delay) {
        // Lets the presenter schedule its own messages on the same handler, so they come back
        // through onHandleMessage.
        handler.sendMessageDelayed(message, delay);
    }

    @Override
    public void onViewpointsRefreshed(ViewpointItem[] items) {
        // Items are appended to whatever the adapter holds; clearing is left to onRefreshSuccess.
        adapter.appendData(items);
    }

    @Override
    public void onRefreshSuccess() {
        // A first page replaces what the list held.
        adapter.clear();
    }

    @Override
    public void onRefreshFailed() {
        // Sent 500 ms after a first page: the video in view may start once the list has laid out.
        if (visible) {
            scrollHelper.checkAndPause();
        }
    }

    @Override
    public void showFragment() {
        super.showFragment();
        // The null check covers calls that arrive before onViewCreated has built the helper.
        if (scrollHelper != null) {
            scrollHelper.checkAndPause();
        }
    }

    @Override
    public void hideFragment() {
        super.hideFragment();
        if (scrollHelper != null) {
            scrollHelper.pauseAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scrollHelper != null) {
            scrollHelper.pauseAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same loader id 1 that onLazyLoad passed to initLoader.
        getLoaderManager().destroyLoader(1);
        if (scrollHelper != null) {
            scrollHelper.releaseAllVideos();
        }
    }
}
