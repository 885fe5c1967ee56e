/*
 * Shows a paged list of viewpoint items for one section, loaded by SubChannelLoader, and
 * auto-plays its videos through ModuleAutoPlayHelper. Arguments set up the loader once, and
 * results go through onDataLoaded to the handler. A first request replaces the list and later
 * requests append. The onViewCreated setup runs only for a newly inflated root. Each append also
 * schedules handler message 1 one second later, which starts first-video playback, while scroll
 * state, pause, resume and destroy are passed to the helper.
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
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.homepage.builder.SubChannelLoader;
import com.evteria.knights.ui.homepage.builder.SubChannelResult;
import com.evteria.knights.ui.module.ModuleAutoPlayHelper;
import com.evteria.knights.ui.viewpoint.adapter.ViewPointListAdapter;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

import java.util.ArrayList;

public class KnightsVideoNormalFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks, OnLoadMoreListener {
    /**
     * Kept on the fragment so that a recreated view reuses the same tree; rootViewReused then
     * makes onViewCreated skip setup.
     */
    private View rootView;
    private boolean rootViewReused;
    private IRecyclerView recyclerView;
    private ViewPointListAdapter adapter;
    private EmptyLoadingViewDark loadingView;
    private SubChannelLoader videoLoader;

    private int sectionId;
    private int sectionType;
    private int channelId;
    /**
     * Created in onViewCreated from the recycler view; the scroll listener, the delayed message 1
     * and the lifecycle callbacks all drive it.
     */
    private ModuleAutoPlayHelper autoPlayHelper;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onDataLoaded(loader, (SubChannelResult) data);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per inflated root while attached; autoPlayHelper is created before initLoader,
        // so it exists when the first results schedule playback.
        if (!rootViewReused && getActivity() != null) {
            recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
            adapter = new ViewPointListAdapter(getActivity());
            adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (view instanceof OnItemClickListener) {
                        ((OnItemClickListener) view).onItemClick(view, position);
                    }
                }
            });
            recyclerView.setIAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Scroll state changes reach the helper only while the fragment is attached to an
            // activity.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (getActivity() != null) {
                        autoPlayHelper.onScrollStateChanged(newState);
                    }
                }
            });
            recyclerView.setOnLoadMoreListener(this);

            loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
            loadingView.setEmptyText(getResources().getString(R.string.no_content));

            autoPlayHelper = new ModuleAutoPlayHelper(recyclerView);

            readArguments();
            getLoaderManager().initLoader(1, null, this);
        }
    }

    private void readArguments() {
        // With no arguments the IDs stay at 0, and a missing key also reads as 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            sectionId = arguments.getInt("sectionId");
            sectionType = arguments.getInt("sectionType");
            channelId = arguments.getInt("channelId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            rootViewReused = true;

        } else {
            rootView = inflater.inflate(R.layout.frag_video_list_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onLoadMore(View view) {
        // Load-more reuses the same loader, and does nothing before it exists.
        if (videoLoader != null) {
            videoLoader.forceLoad();
        }
    }

    @Override
    public String getPageId() {
        // The page ID is the section ID as text, e.g. section 42 gives "42", and 0 when no
        // arguments were set.
        return sectionId + "";
    }

    @Override
    public Loader<SubChannelResult> onCreateLoader(int id, Bundle args) {
        // Returns null without an activity; only ID 1 is handled, and its loader is built once
        // with the IDs read at that time.
        if (getActivity() == null) {
            return null;
        }
        Loader<SubChannelResult> loader = null;
        switch (id) {
            case 1:
                if (videoLoader == null) {
                    videoLoader = new SubChannelLoader(getActivity());
                    videoLoader.setChannelId(channelId);
                    videoLoader.setSectionId(sectionId);
                    videoLoader.setSectionType(sectionType);
                    videoLoader.bindEmptyView(loadingView);
                    videoLoader.bindRecyclerView(recyclerView);
                }
                loader = videoLoader;
                break;
        }
        return loader;
    }

    public void onDataLoaded(Loader<SubChannelResult> loader, SubChannelResult data) {
        // A null or empty result is ignored; otherwise the viewpoint items, not the channel items,
        // are posted to the handler.
        if (data == null || data.isEmpty()) {
            return;
        }

        Message message = Message.obtain();
        // 152: 首次请求，清空后追加；153: 追加
        message.what = data.getStatus() == RequestStatus.FIRST_REQUEST ? 152 : 153;
        message.obj = data.getViewpointItems();
        handler.sendMessage(message);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }


    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        // 152 clears the list and falls through into 153, so a first request replaces the list and
        // 153 appends. After each non-null append, any pending message 1 is dropped and a new one
        // is sent, so pages arriving 300 ms apart trigger playback only once, one second after the
        // last.
        switch (msg.what) {
            case 152:
                adapter.clear();
            case 153:
                if (msg.obj != null) {
                    adapter.appendData(((ArrayList<ViewpointItem>) msg.obj).toArray(new ViewpointItem[]{}));
                    // 数据加载后延迟1秒自动播放首个视频
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;

            // Resets the helper's first-play state, then asks it to play the first video.
            case 1:
                autoPlayHelper.resetFirstPlay();
                autoPlayHelper.onFirstVideoPlay();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the fragment pauses every video the helper manages.
        autoPlayHelper.pauseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The helper exists only after the view has been set up, hence the null check before it
        // checks and pauses its videos.
        if (autoPlayHelper != null) {
            autoPlayHelper.checkAndPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is torn down and every video is released along with the fragment.
        getLoaderManager().destroyLoader(1);
        autoPlayHelper.releaseAllVideos();
    }
}
