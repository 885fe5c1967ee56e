/*
 * Shows explore blocks in a recycler list, with video auto-play driven by ModuleAutoPlayHelper.
 * Loading starts lazily through LoaderManager with loader id 1. Results reach the list only as
 * handler messages: 152 replaces the content, 153 appends, and 1 starts the first video 500 ms
 * after a first batch from the loader. onResult seeds the list only while it is empty. Visibility
 * hints, pause and resume pause the videos or re-check which one may play.
 */
package com.evteria.knights.ui.explore;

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
import com.evteria.knights.ui.explore.blocks.ExploreBlockList;
import com.evteria.knights.ui.explore.blocks.ExploreBlockLoader;
import com.evteria.knights.ui.explore.model.ExploreItem;
import com.evteria.knights.ui.module.ModuleAutoPlayHelper;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

import java.util.ArrayList;

public class DiscoveryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        ResultListener<ExploreBlockList>, OnLoadMoreListener {

    private EmptyLoadingViewDark loadingView;
    private IRecyclerView recyclerView;
    private DiscoveryAdapter adapter;

    private ModuleAutoPlayHelper autoPlayHelper;

    private ExploreBlockLoader loader;
    /**
     * Set when onCreateView hands back the existing root view, so onViewCreated does not rebuild
     * widgets that already exist.
     */
    private boolean viewReused = false;
    /**
     * Mirrors the latest setUserVisibleHint value and gates scroll-driven playback and the check
     * in onResume.
     */
    private boolean userVisible = false;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverLoadResult((Loader<ExploreBlockList>) loader, (ExploreBlockList) data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A retained rootView is returned as is, keeping the adapter and its items from the
        // earlier creation.
        if (rootView != null) {
            viewReused = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_discovery_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewReused) {
            if (getActivity() == null) return;
            recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setOnLoadMoreListener(this);
            adapter = new DiscoveryAdapter(getActivity());
            adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Clicks are handled by the item view itself when it implements
                    // OnItemClickListener; other views ignore them.
                    if (v instanceof OnItemClickListener)
                        ((OnItemClickListener) v).onItemClick(v, position);
                }
            });
            recyclerView.setIAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (getActivity() == null) return;
                    // Scroll events drive auto-play only while this tab is visible to the user.
                    if (userVisible) {
                        autoPlayHelper.onScrollStateChanged(newState);
                    }
                }
            });

            loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);

            autoPlayHelper = new ModuleAutoPlayHelper(recyclerView);
        }

    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Case 153 falls through into 152: both append the items, and only 152 clears the adapter
        // first.
        switch (msg.what) {
            //处理加载结果 追加
            case 153:

            case 152:

                if (msg.what == 152) {
                    adapter.clear();
                }
                if (msg.obj != null) {
                    ArrayList<ExploreItem> items = (ArrayList<ExploreItem>) msg.obj;
                    // The list is copied into an array because appendData takes an array of items.
                    adapter.appendData(items.toArray(new ExploreItem[0]));
                    //首次加载 载入第一批条目的时候再触发一次
                    if (msg.what == 152) {
                        // arg2 is 1 only for messages from deliverLoadResult. onResult
                        // sends 0, so its items never trigger first playback.
                        if (msg.arg2 == 1) {
                            Message playFirstMessage = Message.obtain();
                            playFirstMessage.what = 1;
                            // Posting with a delay, rather than calling the helper here, means
                            // playback starts only after this message and the adapter update have
                            // finished.
                            handler.sendMessageDelayed(playFirstMessage, 500);
                        }
                    }
                }
                break;

            //第一条需要播放的播放
            case 1:
                autoPlayHelper.onFirstVideoPlay();
                break;
        }
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Id 1 matches onCreateLoader and destroyLoader in onDestroy; initLoader reuses a loader
        // that already exists under that id.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onLoadMore(View view) {
        // Does nothing until onCreateLoader has stored the loader, that is, before the lazy load
        // has run.
        if (loader != null)
            loader.forceLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(1);

        if (autoPlayHelper != null) {
            autoPlayHelper.releaseAllVideos();
        }
    }

    @Override
    public Loader<ExploreBlockList> onCreateLoader(int id, Bundle args) {
        // Returns null when detached or for any id other than 1.
        if (getActivity() == null) return null;
        if (id == 1) {
            // The loader is created once and reused on later calls, keeping its bindings.
            if (loader == null) {
                loader = new ExploreBlockLoader(getActivity());
                // Binds the views built in onViewCreated, so the lazy load relies on that setup
                // having run first.
                loader.bindEmptyView(loadingView);
                loader.bindRecyclerView(recyclerView);
            }
            return loader;
        }
        return null;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onPause() {
        super.onPause();
        autoPlayHelper.pauseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming only re-checks playback for a visible tab, while onPause pauses it in every
        // case.
        if (userVisible)
            autoPlayHelper.checkAndPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (autoPlayHelper != null) {
            if (!isVisibleToUser) {
                autoPlayHelper.pauseAll();
            } else {
                autoPlayHelper.checkAndPause();
            }

        }
    }

    public void deliverLoadResult(Loader<ExploreBlockList> loader, ExploreBlockList result) {
        // An empty result sends no message, so the list keeps what it already shows.
        if (result == null || result.isEmpty()) {
            return;
        }
        Message msg = Message.obtain();
        // A first-request result replaces the list (152); any other status appends (153).
        if (result.getStatus() == RequestStatus.FIRST_REQUEST) {
            msg.what = 152;
        } else {
            msg.what = 153;
        }
        //arg2 为 1 时首批条目载入后触发首条播放
        msg.arg2 = 1;
        msg.obj = result.getBlocks();
        handler.sendMessage(msg);
    }

    public void onResult(ExploreBlockList result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        // Fills only an empty adapter, so it never replaces data the loader has already delivered.
        if (AppUtils.isListEmpty(adapter.getData())) {
            Message msg = Message.obtain();
            msg.obj = result.getBlocks();
            msg.what = 152;
            msg.arg2 = 0;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Jumps to row 30 before the animated scroll so long lists do not animate through every
        // row; from row 120 it jumps to 30, then smooth-scrolls to 0.
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 30) {
            recyclerView.scrollToPosition(30);
        }
        recyclerView.smoothScrollToPosition(0);
    }

}
