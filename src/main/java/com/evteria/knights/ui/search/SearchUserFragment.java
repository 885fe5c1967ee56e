/*
 * Player results page. search passes the keyword to a UserSearchTask loader, which is created
 * through LoaderManager the first time and reset and reloaded on later searches. onLoadFinished
 * wraps each result in a Message whose what code marks a first page, an empty result or a further
 * page, and the handler passes it to SearchResultPresenter, which calls showResults, clearResults
 * and showEmpty here. Reaching the end of the list calls forceLoad again to fetch more; the loader
 * is bound to the list and to the loading view.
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
import com.evteria.knights.ui.search.model.UserSearchItem;
import com.evteria.knights.ui.search.task.UserSearchResult;
import com.evteria.knights.ui.search.task.UserSearchTask;
import com.evteria.knights.ui.search.widget.SearchEmptyView;
import com.evteria.knights.ui.search.widget.SearchUserItem;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.DividerItemDecoration;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

/**
 * 玩家搜索结果界面
 */
public class SearchUserFragment extends SearchFragment implements LoaderManager.LoaderCallbacks<UserSearchResult>, SearchResultView<UserSearchItem>, OnLoadMoreListener {
    /**
     * The loader id; onDestroy also uses it to destroy the loader.
     */
    private static final int TASK_ID = 3;
    private IRecyclerView recyclerView;
    private EmptyLoadingView loadingView;
    private SearchEmptyView emptyView;
    private UserSearchTask resultLoader;
    private SearchUserAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter is inherited from SearchFragment and is created before any view exists.
        presenter = new SearchResultPresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_search_layout, container, false);
    }

    /**
     * Returning true has the base class provide the handler that showResult posts to.
     */
    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // The base class handles each message first, then the presenter does.
        presenter.handleMessage(msg);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        recyclerView = (IRecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnLoadMoreListener(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDividerSize(1);
        dividerItemDecoration.setDividerColor(getResources().getColor(R.color.color_white_trans_15));
        dividerItemDecoration.setDividerPadding(getResources().getDimensionPixelSize(R.dimen.main_padding_40));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new SearchUserAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SearchUserItem itemView = (SearchUserItem) view;
                // A tap opens that player's personal page; the cast assumes every row is a
                // SearchUserItem.
                itemView.openPersonalCenter(position);
            }
        });
        recyclerView.setIAdapter(adapter);

        loadingView = (EmptyLoadingView) contentView.findViewById(R.id.loading);
        emptyView = new SearchEmptyView(getActivity());

        // The loading view shows this empty view when there is nothing to list; search updates its
        // tips.
        loadingView.setCustomEmptyView(emptyView);
    }

    @Override
    public Loader<UserSearchResult> onCreateLoader(int id, Bundle args) {
        UserSearchTask loader = null;
        // Any other id gets null. The loader is created once and reused, taking the keyword field
        // that search has just set.
        if (id == TASK_ID) {
            if (resultLoader == null) {
                resultLoader = new UserSearchTask(getActivity(), null);
                resultLoader.bindEmptyView(loadingView);
                resultLoader.setKeyword(keyword);
                resultLoader.bindRecyclerView(recyclerView);
            }
            loader = resultLoader;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<UserSearchResult> loader, UserSearchResult data) {
        showResult(loader, data);
    }

    public void showResult(Loader<UserSearchResult> loader, UserSearchResult data) {
        if (data != null) {
            Message message = Message.obtain();
            // 152: first page, 149: empty result, 153: further page
            if (data.getStatus() == RequestStatus.FIRST_REQUEST) {
                message.what = 152;
            } else if (data.getStatus() == RequestStatus.RESULT_EMPTY_ERROR) {
                message.what = 149;
            } else {
                message.what = 153;
            }
            message.obj = data.getData();
            // Posting through the handler means the presenter handles the result on the handler's
            // thread rather than inside the loader callback.
            handler.sendMessage(message);
        }
    }

    @Override
    public void onLoaderReset(Loader<UserSearchResult> loader) {

    }

    @Override
    public void search(String keyword) {
        // Before the fragment is attached nothing happens, and the keyword is not stored.
        if (getActivity() != null) {
            emptyView.setTips(keyword, 2);
            this.keyword = keyword;
            if (resultLoader == null) {
                // The first search creates the loader through initLoader, which calls
                // onCreateLoader; later ones reuse it, set the new keyword, reset it and force a
                // fresh load.
                getLoaderManager().initLoader(TASK_ID, null, this);
            } else {
                resultLoader.setKeyword(this.keyword);
                resultLoader.reset();
                resultLoader.forceLoad();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the loader here stops it from delivering results to this fragment after it is
        // gone.
        getLoaderManager().destroyLoader(TASK_ID);
    }

    /**
     * Left empty, so the 149 empty-result message changes nothing on this page.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {
        // Drops the rows and redraws the list, then hides the loading view.
        if (adapter.getDataCount() != 0) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void clearResults() {
        // Clears the data without notifying the adapter; the presenter calls it right after
        // showEmpty, and on a first page just before showResults.
        if (adapter.getDataCount() != 0) {
            adapter.getData().clear();
        }
    }

    @Override
    public void showResults(UserSearchItem[] results) {
        // New rows go after the existing ones, so further pages extend the list.
        adapter.appendData(results);
    }

    @Override
    public String getPageId() {
        // The page id is the current keyword, null before any search.
        return keyword;
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Does nothing until the first search has created the loader.
        if (resultLoader != null) {
            resultLoader.forceLoad();
        }
    }
}
