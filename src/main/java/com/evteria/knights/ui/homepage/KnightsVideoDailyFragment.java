/*
 * Shows a paged list of channel items for one section, loaded by SubChannelLoader. The arguments
 * sectionId, sectionType and channelId set up the loader once, in onCreateLoader. Each load result
 * goes through onDataLoaded to the fragment's handler, which replaces the list for a first request
 * and appends to it otherwise. The root view is kept across view recreation, and the setup in
 * onViewCreated runs only for a freshly inflated view.
 */
package com.evteria.knights.ui.homepage;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.homepage.builder.SubChannelLoader;
import com.evteria.knights.ui.homepage.builder.SubChannelResult;
import com.evteria.knights.ui.homepage.feed.ListItem;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

import java.util.ArrayList;

public class KnightsVideoDailyFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks, OnLoadMoreListener {

    /**
     * Kept on the fragment so that the next onCreateView returns the same tree; rootViewReused
     * then tells onViewCreated to skip setup and keep the existing adapter and loader.
     */
    private View rootView;
    private boolean rootViewReused;
    private IRecyclerView recyclerView;
    private HomePageVideoAdapter adapter;
    private EmptyLoadingViewDark loadingView;
    private SubChannelLoader videoLoader;

    private int sectionId;
    private int sectionType;
    private int channelId;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onDataLoaded(loader, (SubChannelResult) data);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs only for a new root and while attached to an activity; readArguments must
        // come before initLoader, because onCreateLoader copies the three IDs into the loader.
        if (!rootViewReused && getActivity() != null) {
            recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
            adapter = new HomePageVideoAdapter(getActivity());
            // A click is passed to the row view itself when that view implements
            // OnItemClickListener; other rows ignore clicks.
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
            recyclerView.setOnLoadMoreListener(this);


            loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
            loadingView.setEmptyText(getResources().getString(R.string.no_content));
            readArguments();
            getLoaderManager().initLoader(1, null, this);
        }
    }

    private void readArguments() {
        // With no arguments, all three IDs stay at 0; a key missing from the bundle also reads as
        // 0.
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
        // Load-more asks the same loader for the next page; before the loader exists, the call
        // does nothing.
        if (videoLoader != null) {
            videoLoader.forceLoad();
        }
    }

    @Override
    public Loader<SubChannelResult> onCreateLoader(int id, Bundle args) {
        // Returns null when there is no activity. Only ID 1 is handled, and its loader is built
        // once and then reused, so IDs read later never reach it.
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
        // A null or empty result is dropped, so an empty page leaves the list as it was; otherwise
        // the channel items are posted to the handler.
        if (data == null || data.isEmpty()) {
            return;
        }

        Message message = Message.obtain();
        // 152: 首次请求，清空后追加；153: 追加
        message.what = data.getStatus() == RequestStatus.FIRST_REQUEST ? 152 : 153;
        message.obj = data.getChannelItems();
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

        // 152 clears the list and falls through into 153, so a first request replaces the list
        // while 153 alone appends; e.g. a first result of 10 items leaves 10 rows, and a following
        // one of 10 leaves 20.
        switch (msg.what) {
            case 152:
                adapter.clear();
            case 153:
                if (msg.obj != null) {
                    adapter.appendData(((ArrayList<ListItem>) msg.obj).toArray(new ListItem[]{}));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loader 1 is torn down together with the fragment.
        getLoaderManager().destroyLoader(1);
    }
}
