/*
 * A list screen that routes its data through a DiscoveryPresenter instead of handling it itself.
 * Load results are packed into handler messages, 152 for a first request and 153 otherwise, and
 * every handler message is passed to the presenter. The presenter drives the list back through the
 * DiscoveryView methods clearItems, setItems and getItemCount, which act on the ModuleAdapter.
 * Item views that implement Openable are opened on click.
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
import com.evteria.knights.ui.explore.blocks.ExploreBlockLoader;
import com.evteria.knights.ui.module.ModuleAdapter;
import com.evteria.knights.ui.module.ModuleItemList;
import com.evteria.knights.ui.module.data.BaseItem;
import com.evteria.knights.ui.module.widget.Openable;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

public class ExploreFragmentBack extends BaseFragment implements LoaderManager.LoaderCallbacks,
        ResultListener<ModuleItemList>, DiscoveryView, OnLoadMoreListener {

    private EmptyLoadingView loadingView;
    private IRecyclerView recyclerView;
    private ModuleAdapter adapter;

    /**
     * Created in onCreate with this fragment as its view; onHandleMessage and handleLoadResult
     * depend on it.
     */
    private DiscoveryPresenter presenter;

    private ExploreBlockLoader loader;
    private boolean firstCreate;
    /**
     * Row position beyond which onRefresh jumps before smooth-scrolling; set to 20 in
     * onViewCreated.
     */
    private int scrollThreshold;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverLoadResult((Loader<ModuleItemList>) loader, (ModuleItemList) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DiscoveryPresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A retained rootView is reused and firstCreate is cleared, so onViewCreated leaves the
        // existing widgets alone.
        if (rootView != null) {
            firstCreate = false;
            return rootView;
        }
        firstCreate = true;
        rootView = inflater.inflate(R.layout.frag_explore_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstCreate) {
            recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (getActivity() == null) return;
                }
            });
            loadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
            adapter = new ModuleAdapter(getActivity());
            adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Only item views implementing Openable react to clicks; others do nothing.
                    if (v instanceof Openable) {
                        ((Openable) v).open();
                    }
                }
            });
            recyclerView.setIAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);
            scrollThreshold = 20;
        }
    }

    @Override
    public Loader<ModuleItemList> onCreateLoader(int id, Bundle args) {
        if (getActivity() == null) return null;
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(1);
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // The fragment does not switch on msg.what itself; the presenter interprets every message.
        presenter.handleMessage(msg);
    }

    public void deliverLoadResult(Loader<ModuleItemList> loader, ModuleItemList result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        Message msg = Message.obtain();
        // 152 marks a first request, 153 any other status; arg2 is left unset here.
        if (result.getStatus() == RequestStatus.FIRST_REQUEST) {
            msg.what = 152;
        } else {
            msg.what = 153;
        }
        // The whole ModuleItemList is sent, not just its items, so the presenter sees the status
        // and any other fields.
        msg.obj = result;
        handler.sendMessage(msg);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void handleLoadResult(ModuleItemList result) {
        // Hands the result to the presenter, which decides how to update the list through the view
        // methods.
        presenter.updateData(result);
    }

    @Override
    public void clearItems() {
        // Clears the list returned by getData in place; the count check skips the call when it is
        // already empty.
        if (adapter.getDataCount() != 0) {
            adapter.getData().clear();
        }
    }

    @Override
    public void setItems(BaseItem[] items) {
        // Appends rather than replaces, so the presenter must call clearItems first to replace the
        // content.
        adapter.appendData(items);
    }

    @Override
    public int getItemCount() {
        return adapter.getDataCount();
    }

    @Override
    public void onLoadMore(View view) {
        if (loader != null)
            loader.forceLoad();
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Id 1 matches destroyLoader in onDestroy.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // With a threshold of 20, a list scrolled to row 80 jumps to 20 and then animates up to 0.
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > scrollThreshold) {
            recyclerView.scrollToPosition(scrollThreshold);
        }
        recyclerView.smoothScrollToPosition(0);
    }
}
