/*
 * Shows one video sub-channel as a paged recycler list. The arguments give channel, section and
 * section type ids, which are copied into a single SubChannelLoader created for loader id 1. That
 * loader is also bound to the list and to the empty/loading view. Each finished load is posted
 * through the fragment's handler, where message 152 replaces the adapter's items and 153 appends
 * them. Scrolling to the end calls forceLoad on the same loader for the next page, and the
 * inflated root view is kept across view recreation so setup runs once.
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

public class KnightsVideoTopicVideoFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<SubChannelResult>, OnLoadMoreListener {
    private View rootView;
    private boolean initialized;
    private HomePageVideoAdapter adapter;
    private IRecyclerView recyclerView;
    private EmptyLoadingViewDark loadingView;
    private SubChannelLoader loader;

    private int sectionId;
    private int sectionType;
    private int channelId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (rootView != null) {
            // A retained root means the list, adapter and loader already exist, so initialized
            // stops onViewCreated from setting them up again.
            initialized = true;
            view = rootView;
        } else {
            view = inflater.inflate(R.layout.frag_video_list_layout, container, false);
            rootView = view;
        }
        return view;
    }

    /**
     * Missing keys read as 0; with no arguments at all, the ids keep their previous values.
     */
    private void readArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            sectionId = bundle.getInt("sectionId");
            sectionType = bundle.getInt("sectionType");
            channelId = bundle.getInt("channelId");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!initialized && getActivity() != null){
            recyclerView = (IRecyclerView)view.findViewById(R.id.recycler_view);
            adapter = new HomePageVideoAdapter(getActivity());
            adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Clicks are forwarded to the row itself when its widget handles clicks, so
                    // each row type decides its own action.
                    if(view instanceof OnItemClickListener){
                        ((OnItemClickListener)view).onItemClick(view,position);
                    }
                }
            });
            recyclerView.setIAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setOnLoadMoreListener(this);

            loadingView = (EmptyLoadingViewDark)view.findViewById(R.id.loading);
            loadingView.setEmptyText(getResources().getString(R.string.no_content));

            // The arguments must be read before initLoader, because onCreateLoader copies the ids
            // into the loader when it first creates it.
            readArguments();
            getLoaderManager().initLoader(1, null, this);
        }
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        if (loader != null) {
            loader.forceLoad();
        }
    }

    @Override
    public Loader<SubChannelResult> onCreateLoader(int id, Bundle args) {
        SubChannelLoader loader = null;
        // The loader is built once and then reused, so onLoadMore's forceLoad and later initLoader
        // calls act on the same instance.
        if(getActivity() != null && id == 1){
            if (this.loader == null) {
                this.loader = new SubChannelLoader(getActivity());
                loader = this.loader;
                this.loader.setChannelId(channelId);
                this.loader.setSectionId(sectionId);
                this.loader.setSectionType(sectionType);
                this.loader.bindEmptyView(loadingView);
                this.loader.bindRecyclerView(recyclerView);
            }else{
                loader = this.loader;
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<SubChannelResult> loader, SubChannelResult data) {
        deliverResult(loader, data);
    }

    public void deliverResult(Loader<SubChannelResult> loader,SubChannelResult data){
        // Null or empty results post nothing, so the list keeps what it already shows.
        if(data == null || data.isEmpty()){
            return;
        }
        Message msg = Message.obtain();
        // A FIRST_REQUEST status becomes 152 and any other status becomes 153, which
        // onHandleMessage turns into replace or append.
        msg.what = data.getStatus() == RequestStatus.FIRST_REQUEST ? 152 : 153;
        msg.obj = data.getChannelItems();
        handler.sendMessage(msg);
    }

    @Override
    public void onLoaderReset(Loader<SubChannelResult> loader) {

    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch(msg.what){
            case 152:
                // first page: drop old items, then append like a following page
                adapter.clear();
            case 153:
                if(msg.obj != null){
                    // The item list is copied into an array for appendData. The cast relies on
                    // msg.obj being the ArrayList of ListItem that deliverResult posted.
                    adapter.appendData(((ArrayList<ListItem>) msg.obj).toArray(new ListItem[0]));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(1);
    }
}
