/*
 * Lists a user's comments in a paged recycler. onCreate sets up the dark theme, the adapter and
 * the load-more hook, then hands the intent to CommentListPresenter. setUserId, reached through
 * CommentListView, stores the user and starts loader 1, a ViewpointListLoader of data type 1 for
 * that user. Each page it delivers is appended to the adapter, and reaching the list's end forces
 * the next page. Rows are only ever appended here, never cleared.
 */
package com.evteria.knights.ui.personal;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.personal.adapter.PersonalCommentAdapter;
import com.evteria.knights.ui.personal.request.ViewpointListLoader;
import com.evteria.knights.ui.personal.request.ViewpointListResult;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

/**
 * 我的评论：extra 或 uri 中的 uuid，缺省为登录用户。
 */
public class MyCommentsListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, CommentListView, OnLoadMoreListener {
    private IRecyclerView recyclerView;
    private EmptyLoadingView loadingView;
    private PersonalCommentAdapter adapter;
    private CommentListPresenter presenter;
    private ViewpointListLoader loader;
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dark page: its rows, built from this activity, take the dark theme's text colours.
        getTheme().applyStyle(android.R.style.ThemeOverlay_Material_Dark, true);
        setContentView(R.layout.act_my_comments_layout);
        setTitleRes(R.string.comment);
        recyclerView = (IRecyclerView) findViewById(R.id.recycler_view);
        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
        adapter = new PersonalCommentAdapter(this);
        recyclerView.setIAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadMoreListener(this);
        // The presenter gets this activity both as its context and as its CommentListView. Loading
        // starts only once the presenter reports a user through setUserId.
        presenter = new CommentListPresenter(this, this);
        presenter.handleIntent(getIntent());
    }

    @Override
    public void setUserId(long userId) {
        // userId must be set before initLoader, because onCreateLoader copies it into the loader.
        // A second call finds loader 1 already present and reuses it, still bound to the first
        // user.
        this.userId = userId;
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void hideLoading() {
        loadingView.stopLoading();
    }

    @Override
    public void showComments(CommentInfo[] comments) {
        // Appends just as onLoadFinished does, so comments shown here and loaded pages end up in
        // one list.
        adapter.appendData(comments);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Built once: the user id, data type 1, the loading view and the recycler are all fixed at
        // that point.
        if (loader == null) {
            loader = new ViewpointListLoader(this, null);
            loader.setUuid(userId);
            loader.setDataType(1);
            loader.bindEmptyView(loadingView);
            loader.bindRecyclerView(recyclerView);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are raw-typed, so the result is cast to the only loader type this activity
        // builds. A null or empty result adds nothing.
        ViewpointListResult result = (ViewpointListResult) data;
        if (result != null && !result.isEmpty()) {
            adapter.appendData(result.getData().toArray());
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Before setUserId no loader exists, so load-more does nothing.
        if (loader != null) {
            loader.forceLoad();
        }
    }
}
