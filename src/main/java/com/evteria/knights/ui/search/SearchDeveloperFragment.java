/*
 * Shows developer results for the activity's search in a list, backed by a DeveloperSearchTask on
 * loader id 4. search stores the keyword and either starts the loader or re-runs the existing
 * task; when the loader first creates the task, it binds it to the loading view and the list.
 * onLoadMore forces another load of the same task. Each finished load gets a message code from its
 * request status and is posted to the fragment handler, and onHandleMessage passes it to the
 * SearchResultPresenter created in onCreate with this fragment as its view.
 */
package com.evteria.knights.ui.search;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.search.model.DeveloperSearchItem;
import com.evteria.knights.ui.search.task.DeveloperSearchResult;
import com.evteria.knights.ui.search.task.DeveloperSearchTask;
import com.evteria.knights.ui.search.widget.SearchDeveloperItem;
import com.evteria.knights.ui.search.widget.SearchEmptyView;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

public class SearchDeveloperFragment extends SearchFragment implements LoaderManager.LoaderCallbacks, SearchResultView<DeveloperSearchItem>, OnLoadMoreListener {
    private DeveloperSearchTask task;
    private IRecyclerView recyclerView;
    private SearchDeveloperAdapter adapter;//适配器
    private EmptyLoadingView loadingView;
    private SearchEmptyView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SearchResultPresenter(getActivity(), this);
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
        adapter = new SearchDeveloperAdapter(getActivity());
        // Each row view is cast to SearchDeveloperItem, which opens the developer page for the
        // clicked position.
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                ((SearchDeveloperItem) view).openDeveloperPage(position);
            }
        });
        recyclerView.setIAdapter(adapter);
        loadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        // search later fills this custom empty view with the keyword.
        emptyView = new SearchEmptyView(getActivity());
        loadingView.setCustomEmptyView(emptyView);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        // Only id 4 is served; an existing task is returned with its earlier bindings and keyword.
        if (id == 4) {
            if (task == null) {
                task = new DeveloperSearchTask(getActivity(), null);
                task.bindEmptyView(loadingView);
                task.setKeyword(keyword);
                task.bindRecyclerView(recyclerView);
            }
            loader = task;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onDeveloperLoaded(loader, (DeveloperSearchResult) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void search(String keyword) {
        // A fragment detached from its activity ignores the search.
        if (getActivity() == null) {
            return;
        }
        // Tips use type 3, the value mapPageToType gives the developer page.
        emptyView.setTips(keyword, 3);
        this.keyword = keyword;
        if (task == null) {
            getLoaderManager().initLoader(4, null, this);
        } else {
            // Later searches update the keyword, then reset the same task and force it to load
            // again.
            task.setKeyword(this.keyword);
            task.reset();
            task.forceLoad();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loader 4 is torn down together with the fragment.
        getLoaderManager().destroyLoader(4);
    }


    @Override
    public void showLoading() {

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

    @Override
    public void clearResults() {
        // Removes rows without notifying the adapter.
        if (adapter.getDataCount() != 0) {
            adapter.getData().clear();
        }
    }

    public void showResults(DeveloperSearchItem[] data) {
        adapter.appendData(data);
    }


    public void onDeveloperLoaded(Loader<DeveloperSearchResult> loader, DeveloperSearchResult data) {
        if (data == null) {
            return;
        }
        Message msg = Message.obtain();
        // FIRST_REQUEST maps to 152, RESULT_EMPTY_ERROR to 149 and any other status to 153; a null
        // result posts nothing.
        if (data.getStatus() == RequestStatus.FIRST_REQUEST) {
            msg.what = 152;
        } else if (data.getStatus() == RequestStatus.RESULT_EMPTY_ERROR) {
            msg.what = 149;
        } else {
            msg.what = 153;
        }
        msg.obj = data.getData();
        handler.sendMessage(msg);
    }

    @Override
    public String getPageId() {
        // The keyword serves as the page id, so it is null until the first search.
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
