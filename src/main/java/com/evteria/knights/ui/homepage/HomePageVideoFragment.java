/*
 * Shows a feed of video items in a RecyclerView, filled by two loaders: id 1 (ChannelLoader) for
 * the first page and id 2 (ViewpointLoader) for later pages. Loader and listener results are never
 * applied directly. They are copied into ListItem arrays and posted as handler messages, so every
 * adapter change happens in onHandleMessage. A refresh message clears the adapter before
 * appending, and when it came from loader 1 it also schedules first-video autoplay 500 ms later.
 * The visibleToUser flag, taken from setUserVisibleHint, gates scroll autoplay, the delayed first
 * play and reloads in onResume. The root view is cached, so the list is built only once.
 */
package com.evteria.knights.ui.homepage;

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
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.homepage.builder.ChannelLoader;
import com.evteria.knights.ui.homepage.builder.ViewpointLoader;
import com.evteria.knights.ui.homepage.builder.ViewpointResult;
import com.evteria.knights.ui.homepage.feed.ListItem;
import com.evteria.knights.ui.module.ModuleAutoPlayHelper;
import com.evteria.knights.ui.module.TimeCache;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;
import com.evteria.knights.widget.recyclerview.OnRefreshListener;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;
import com.evteria.knights.widget.recyclerview.OnRetryListener;

public class HomePageVideoFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<ViewpointResult>,
        ResultListener<ViewpointResult>, OnLoadMoreListener, OnRetryListener, OnRefreshListener {
    /**
     * Message codes for onHandleMessage: refresh clears the adapter and then appends, while append
     * only adds items after the current ones.
     */
    private static final int MSG_REFRESH_ADAPTER = 152;
    private static final int MSG_APPEND_ADAPTER = 153;
    /**
     * Posted only after a refresh that came from loader 1; it is ignored if the fragment is hidden
     * by the time it arrives.
     */
    private static final int MSG_SET_FIRST_VIDEO_TO_PLAY = 1;

    private EmptyLoadingViewDark loadingView;
    private ChannelLoader videoLoader;
    private ViewpointLoader moreLoader;
    private IRecyclerView recyclerView;
    private HomePageVideoAdapter adapter;
    private ModuleAutoPlayHelper autoPlayHelper;

    /**
     * Last value passed to setUserVisibleHint; it is false until the first call.
     */
    private boolean visibleToUser;

    private View rootView;
    /**
     * Set when onCreateView returns the cached root. onViewCreated then skips setup, and the first
     * pass's recyclerView, adapter and autoPlayHelper stay in use.
     */
    private boolean rootViewReused;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the root is reused, the fields from the first pass stay in place, so listeners and
        // a second adapter are not attached to the same list again.
        if (!rootViewReused && getActivity() != null) {
            recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setOnRefreshListener(this);
            recyclerView.setOnLoadMoreListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new HomePageVideoAdapter(getActivity());
            adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Clicks are handled by the row view itself when it implements
                    // OnItemClickListener; clicks on any other row do nothing.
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
                    if (getActivity() != null) {
                        // Scroll-driven autoplay is skipped while the page is not visible to the
                        // user.
                        if (!visibleToUser) {
                            return;
                        }
                        autoPlayHelper.onScrollStateChanged(newState);
                    }
                }
            });

            loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
            // onPause, onDestroy and onResume call autoPlayHelper without a null check, so they
            // depend on this block having run.
            autoPlayHelper = new ModuleAutoPlayHelper(recyclerView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A later onCreateView returns the same view tree, which keeps the list's items and scroll
        // position.
        if (rootView != null) {
            rootViewReused = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_home_page_video_layout, container, false);
        return rootView;
    }

    @Override
    public void onRetry() {
        // Retry restarts the first page. The more-loader is only reset here, and the next
        // onLoadMore forceLoads it again.
        if (videoLoader != null) {
            videoLoader.reset();
            videoLoader.forceLoad();
        }
        if (moreLoader != null) {
            moreLoader.reset();
        }
    }

    @Override
    public Loader<ViewpointResult> onCreateLoader(int id, Bundle args) {
        if (getActivity() == null) {
            return null;
        }
        // Only id 1 is served here; id 2 is created through LoadMoreCallback. The loader is built
        // once and then reused, with the loading view and the list handed to it.
        switch (id) {
            case 1: {
                if (videoLoader == null) {
                    videoLoader = new ChannelLoader(getActivity(), this);
                    videoLoader.bindEmptyView(loadingView);
                    videoLoader.bindRecyclerView(recyclerView);
                }
                return videoLoader;
            }
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<ViewpointResult> loader, ViewpointResult data) {
        handleLoadResult(loader, data);
    }

    public void handleLoadResult(Loader<ViewpointResult> loader, ViewpointResult data) {
        // A null or empty result posts nothing. FIRST_REQUEST maps to a refresh and any other
        // status to an append; arg1 = 1 marks the message as coming from loader 1 so that a
        // refresh schedules autoplay.
        if (data != null && !data.isEmpty()) {
            Message message = Message.obtain();
            message.what = data.getStatus() == RequestStatus.FIRST_REQUEST ? MSG_REFRESH_ADAPTER : MSG_APPEND_ADAPTER;
            message.obj = data.getData().toArray(new ListItem[0]);
            message.arg1 = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onLoaderReset(Loader<ViewpointResult> loader) {

    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // initLoader returns the existing loader 1 if it was already created, for example from
        // onResume.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onResult(ViewpointResult data) {
        // Listener results only fill an empty list. If the adapter already holds items, the result
        // is dropped. arg1 = 2 stops the refresh from scheduling autoplay.
        if (adapter.getDataCount() == 0 && data != null && !data.isEmpty()) {
            Message message = Message.obtain();
            message.what = MSG_REFRESH_ADAPTER;
            message.obj = data.getData().toArray(new ListItem[0]);
            message.arg1 = 2;
            handler.sendMessage(message);
        }
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TimeCache.getInstance().clear();
        autoPlayHelper.releaseAllVideos();
        // Both loader ids are destroyed, including id 2 even if load-more never ran.
        getLoaderManager().destroyLoader(1);
        getLoaderManager().destroyLoader(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        autoPlayHelper.pauseAll();
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_REFRESH_ADAPTER: {
                // No break here: after clearing, control continues into the append case with the
                // same items.
                adapter.clear();
            }
            // falls through to append the new items
            case MSG_APPEND_ADAPTER: {
                adapter.appendData((ListItem[]) msg.obj);
                // msg.what is still MSG_REFRESH_ADAPTER after the fall-through, so this test
                // separates a refresh from a plain append.
                if (msg.what == MSG_REFRESH_ADAPTER && msg.arg1 == 1) {
                    handler.sendEmptyMessageDelayed(MSG_SET_FIRST_VIDEO_TO_PLAY, 500);
                }
            }
            break;
            case MSG_SET_FIRST_VIDEO_TO_PLAY: {
                // Visibility is checked when the message is delivered, 500 ms after it was posted,
                // not when it was scheduled.
                if (visibleToUser) {
                    autoPlayHelper.resetFirstPlay();
                    autoPlayHelper.onFirstVideoPlay();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser) {
            // On the first visible resume, loader 1 is created. If the loader exists but the list
            // is still empty (for example after a failed first load), the loader is restarted.
            if (videoLoader == null) {
                getLoaderManager().initLoader(1, null, this);
            } else if (videoLoader != null && AppUtils.isListEmpty(adapter.getData())) {
                videoLoader.reset();
                videoLoader.forceLoad();
            }
            autoPlayHelper.checkAndPause();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // setUserVisibleHint can be called before onViewCreated, when autoPlayHelper is still
        // null; in that case only the flag is stored.
        if (null != autoPlayHelper) {
            if (!isVisibleToUser) {
                autoPlayHelper.pauseAll();
            } else {
                autoPlayHelper.checkAndPause();
            }
        }
    }

    @Override
    public void onLoadMore(View view) {
        // The first request creates loader 2, and initLoader starts it. Later requests forceLoad
        // that same loader.
        if (moreLoader == null) {
            getLoaderManager().initLoader(2, null, new LoadMoreCallback());
        } else {
            moreLoader.forceLoad();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Long jumps are cut short: from position 120 the list jumps to 30 and then animates only
        // 30 rows up to the top.
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 30) {
            recyclerView.scrollToPosition(30);
        }
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Callbacks kept separate for loader 2, so its results are always appended and never schedule
     * autoplay.
     */
    private class LoadMoreCallback implements LoaderManager.LoaderCallbacks<ViewpointResult> {
        @Override
        public Loader<ViewpointResult> onCreateLoader(int id, Bundle args) {
            if (getActivity() == null) {
                return null;
            }
            switch (id) {
                case 2: {
                    if (moreLoader == null) {
                        moreLoader = new ViewpointLoader(getActivity());
                        moreLoader.bindRecyclerView(recyclerView);
                    }
                    return moreLoader;
                }
                default:
                    return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<ViewpointResult> loader, ViewpointResult data) {
            handleMoreResult(loader, data);
        }

        public void handleMoreResult(Loader<ViewpointResult> loader, ViewpointResult data) {
            if (data != null && !data.isEmpty()) {
                Message message = Message.obtain();
                // No arg1 is set, so this append path never triggers the delayed first play.
                message.what = MSG_APPEND_ADAPTER;
                message.obj = data.getData().toArray(new ListItem[0]);
                handler.sendMessage(message);
            }
        }

        @Override
        public void onLoaderReset(Loader<ViewpointResult> loader) {

        }
    }
}
