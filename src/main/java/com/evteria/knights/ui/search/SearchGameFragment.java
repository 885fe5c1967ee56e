/*
 * Shows game results for the activity's search in a divided list, backed by a GameSearchTask on
 * loader id 2. search keeps the keyword and either starts the loader, which binds a new task to
 * the loading view and list, or resets and re-runs the existing task. onLoadMore forces the same
 * task again. Each finished load picks a message code from its request status and adjusts the
 * divider offset on first requests. It is then posted to the fragment handler, where
 * onHandleMessage gives it to the SearchResultPresenter made in onCreate.
 */
package com.evteria.knights.ui.search;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.search.model.SearchResultItem;
import com.evteria.knights.ui.search.task.GameSearchResult;
import com.evteria.knights.ui.search.task.GameSearchTask;
import com.evteria.knights.ui.search.widget.SearchEmptyView;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.DividerItemDecoration;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

public class SearchGameFragment extends SearchFragment implements LoaderManager.LoaderCallbacks, SearchResultView<SearchResultItem>, OnLoadMoreListener {
    private GameSearchTask task;
    private IRecyclerView recyclerView;
    private SearchGameAdapter adapter;//适配器
    private EmptyLoadingView loadingView;
    private SearchEmptyView emptyView;
    private DividerItemDecoration divider;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SearchResultPresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_search_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnLoadMoreListener(this);
        // Dividers are one pixel, inset by the padding dimension, and have their start offset set
        // later from each first result.
        divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        divider.setDividerColor(getResources().getColor(R.color.color_white_trans_15));
        divider.setDividerSize(1);
        divider.setDividerPadding(getResources().getDimensionPixelSize(R.dimen.main_padding_40));
        // Once the divider is added, change animations are turned off so rows do not cross-fade
        // when an item is updated in place.
        recyclerView.addItemDecoration(divider);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new SearchGameAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Clicks are forwarded only to row views that handle clicks themselves; other rows
                // ignore them.
                if (view instanceof OnItemClickListener) {
                    ((OnItemClickListener) view).onItemClick(view, position);
                }
            }
        });
        recyclerView.setIAdapter(adapter);
        loadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        emptyView = new SearchEmptyView(getActivity());
        loadingView.setCustomEmptyView(emptyView);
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
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        // A fragment detached from its activity gets no loader.
        if (getActivity() == null) {
            return loader;
        }
        // Only id 2 is served; an existing task keeps its keyword and bindings.
        if (id == 2) {
            if (task == null) {
                task = new GameSearchTask(getActivity(), null);
                task.setKeyword(this.keyword);
                task.bindEmptyView(loadingView);

                task.bindRecyclerView(recyclerView);
            }
            loader = task;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onGameLoaded(loader, (GameSearchResult) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void search(String keyword) {
        if (getActivity() == null) {
            return;
        }
        // Tips use type 1, the value mapPageToType gives the game page.
        emptyView.setTips(keyword, 1);
        this.keyword = keyword;
        if (task == null) {
            getLoaderManager().initLoader(2, null, this);
        } else {
            // Later searches reset the task before giving it the new keyword, then force a load.
            task.reset();
            task.setKeyword(this.keyword);
            task.forceLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loader 2 is destroyed together with the fragment.
        getLoaderManager().destroyLoader(2);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void clearResults() {
        // Rows are removed without notifying the adapter.
        if (adapter.getDataCount() != 0) {
            adapter.getData().clear();
        }
    }

    @Override
    public void showEmpty() {
        // Clears and notifies only when rows exist, then hides the loading view either way.
        if (adapter.getDataCount() != 0) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        loadingView.setVisibility(View.GONE);
    }

    public void showResults(SearchResultItem[] data) {
        adapter.appendData(data);
    }


    public void onGameLoaded(Loader<GameSearchResult> loader, GameSearchResult result) {
        if (result == null) {
            return;
        }
        Message msg = Message.obtain();
        // FIRST_REQUEST maps to 152, RESULT_EMPTY_ERROR to 149 and any other status to 153; a null
        // result posts nothing.
        if (result.getStatus() == RequestStatus.FIRST_REQUEST) {
            msg.what = 152;
        } else if (result.getStatus() == RequestStatus.RESULT_EMPTY_ERROR) {
            msg.what = 149;
        } else {
            msg.what = 153;
        }
        // On a first page that has a tag header, dividers start one row later. Each first page
        // sets the offset again.
        if (msg.what == 152) {
            divider.setStartOffset(result.getHasTagHeader() ? 1 : 0);
        }


        // The offset is set before posting, so it is already in place when the handler runs.
        msg.obj = result.getData();
        handler.sendMessage(msg);
    }

    @Override
    public String getPageId() {
        // The keyword doubles as the page id and is null before the first search.
        return keyword;
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Before the first search creates the task, load-more does nothing.
        if (task != null) {
            task.forceLoad();
        }
    }

}
