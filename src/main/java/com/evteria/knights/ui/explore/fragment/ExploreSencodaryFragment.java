/*
 * A paged game-list page shared by several list screens through subclassing. onCreate turns the
 * arguments into filterParams. onCreateView keeps one root view for the fragment's lifetime and
 * records in firstCreate whether onViewCreated must wire the views. Loading starts lazily through
 * onLazyLoad with loader id 1. Each result is turned into a handler message, and onHandleMessage
 * applies it to the adapter. Subclasses override getLayoutId, isLazy or onHandleMessage, and
 * change filterParams before calling reloadList.
 */
package com.evteria.knights.ui.explore.fragment;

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
import com.evteria.knights.ui.explore.gameitem.GameItemAdapter;
import com.evteria.knights.ui.explore.loader.GameListLoader;
import com.evteria.knights.ui.gamelist.loader.GameListResult;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

import java.util.HashMap;

/**
 * One sorted page of a game list tab host. Arguments: "type" is the list type (2 subscribe, 3
 * test, 4 update, 5 paid), which also picks the row widget, and "sortType" the server sort key.
 * Loader id 1 pages the list; a first page is posted as 152 (replace), later pages as 153.
 */
public class ExploreSencodaryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<GameListResult>,
        OnLoadMoreListener {

    /**
     * Stays 0 when the fragment has no arguments.
     */
    protected int listType;
    protected String sortType;
    protected IRecyclerView recyclerView;
    protected GameItemAdapter adapter;
    protected EmptyLoadingViewDark loadingView;
    protected GameListLoader loader;
    /**
     * Given to the loader when it is built and again on each reloadList. Keys are server parameter
     * names.
     */
    protected HashMap<String, String> filterParams = new HashMap<>();
    /**
     * True only when onCreateView has just inflated a new root view.
     */
    private boolean firstCreate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            listType = args.getInt("type");
            sortType = args.getString("sortType");
        }
        // "type" is always present, and holds "0" when the arguments are missing. "sortType" is
        // added only when it was given.
        filterParams.put("type", String.valueOf(listType));
        if (sortType != null) {
            filterParams.put("sortType", sortType);
        }
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    protected int getLayoutId() {
        return R.layout.frag_explore_secondary_layout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // When the view is recreated, for example on a return from the back stack, the kept root
        // is returned as is. onViewCreated then skips wiring, so the adapter and its rows survive.
        if (rootView != null) {
            firstCreate = false;
            return rootView;
        }
        firstCreate = true;
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstCreate) {
            recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new GameItemAdapter(getActivity());
            adapter.setGameType(listType);
            // Rows whose view implements OnItemClickListener handle their own click. A click on
            // any other row does nothing.
            adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Rows open their own target.
                    if (v instanceof OnItemClickListener) {
                        ((OnItemClickListener) v).onItemClick(v, position);
                    }
                }
            });
            recyclerView.setIAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);
            loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
        }
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        // Id 1 must match the check in onCreateLoader and the destroyLoader call in onDestroy.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<GameListResult> onCreateLoader(int id, Bundle args) {
        // Returns null for any other id, or when the fragment has no activity.
        if (getActivity() != null && id == 1) {
            // The loader is reused, so filterParams and the bound views are taken from the first
            // call. Later filter changes go through reloadList.
            if (loader == null) {
                loader = new GameListLoader(getActivity());
                loader.setListType(listType);
                loader.setFilterParams(filterParams);
                loader.bindEmptyView(loadingView);
                loader.bindRecyclerView(recyclerView);
            }
            return loader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<GameListResult> loader, GameListResult data) {
        // An empty page 1 comes as RESULT_EMPTY_ERROR; it still clears the list (e.g. a filter
        // with no games).
        if (data == null || (data.isEmpty() && data.getStatus() != RequestStatus.RESULT_EMPTY_ERROR)) {
            return;
        }
        Message msg = Message.obtain();
        // OK status means 153, which appends. Any other status that gets here means 152, which
        // replaces.
        msg.what = data.getStatus() == RequestStatus.OK ? 153 : 152;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    @Override
    public void onLoaderReset(Loader<GameListResult> loader) {

    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        GameListResult result = (GameListResult) msg.obj;
        switch (msg.what) {
            case 152:
                // The list is cleared before the first page is added. An empty result leaves it
                // empty.
                adapter.clearItems();
                if (!result.isEmpty()) {
                    adapter.appendData(result.getGames().toArray());
                }
                break;
            case 153:
                // There is no empty check here, because onLoadFinished already drops empty pages
                // with OK status.
                adapter.appendData(result.getGames().toArray());
                break;
        }
    }

    /**
     * Loads the list again from page 1 with the current filter params.
     */
    protected void reloadList() {
        if (loader != null) {
            // The current filter is pushed before reloading, so edits to filterParams made since
            // the last load take effect.
            loader.setFilterParams(filterParams);
            loader.reload();
        }
    }

    @Override
    public void onLoadMore(View view) {
        if (loader != null) {
            // More rows come from forcing the same loader instance that onCreateLoader built.
            loader.forceLoad();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (recyclerView != null) {
            // After the base refresh, the list scrolls back to its top.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is destroyed only with the fragment, not with its view, so it and its paging
        // survive view recreation.
        getLoaderManager().destroyLoader(1);
    }
}
