/*
 * Lists the users related to one user, with paging. The presenter gets the intent and calls back
 * loadRelations, which stores uuid and relation type and starts loader 1. onCreateLoader builds
 * the one RelationListLoader from those fields, so they must be set before the loader is created.
 * Each finished load is posted through the activity's handler as message 152 or 153 and handed to
 * the presenter's handleRelationList, while load-more forces the same loader to load again.
 */
package com.evteria.knights.ui.personal;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.personal.adapter.RelationListAdapter;
import com.evteria.knights.ui.personal.request.RelationListLoader;
import com.evteria.knights.ui.personal.request.RelationListResult;
import com.evteria.knights.ui.personal.widget.RelationListItem;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

import java.util.List;

/**
 * 关注和粉丝列表。intent_relation_type 1 为粉丝，2 为关注；uuid 为列表所属用户。
 */
public class RelationListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, RelationListView, OnLoadMoreListener {
    private IRecyclerView recyclerView;
    private EmptyLoadingView loadingView;
    private RelationListAdapter adapter;
    private RelationListPresenter presenter;
    /**
     * Built once and reused, so uuid and relation type are fixed when it is first created.
     */
    private RelationListLoader loader;

    private long uuid;
    private int relationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dark page: its rows, built from this activity, take the dark theme's text colours.
        getTheme().applyStyle(android.R.style.ThemeOverlay_Material_Dark, true);
        setContentView(R.layout.act_relation_layout);
        recyclerView = (IRecyclerView) findViewById(R.id.recycler_view);
        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
        adapter = new RelationListAdapter(this);
        // A row click opens that user's profile through the row view itself, and the cast needs
        // every row view to be a RelationListItem.
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ((RelationListItem) view).openPersonalCenter(position);
            }
        });
        recyclerView.setIAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadMoreListener(this);
        presenter = new RelationListPresenter(this, this);
        // Runs last, so any view method the presenter calls back finds the adapter and recycler
        // view already set.
        presenter.handleIntent(getIntent());
    }

    @Override
    public void loadRelations(long uuid, int relationType) {
        // Fields are stored before initLoader because onCreateLoader reads them when it builds the
        // loader.
        this.uuid = uuid;
        this.relationType = relationType;
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void hideLoading() {
        loadingView.stopLoading();
    }

    @Override
    public void showEmptyText(int textRes) {
        loadingView.setEmptyText(getString(textRes));
    }

    @Override
    public void showRelations(List relations) {
        // Appends after any rows already shown, and relations must not be null.
        adapter.appendData(relations.toArray());
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // A later loadRelations call does not change a loader that already exists.
        if (loader == null) {
            loader = new RelationListLoader(this, null);
            loader.setUuid(uuid);
            loader.setRelationType(relationType);
            loader.bindEmptyView(loadingView);
            loader.bindRecyclerView(recyclerView);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        RelationListResult result = (RelationListResult) data;
        Message msg = Message.obtain();
        // 152: 首次加载, 153: 加载更多
        msg.what = adapter.getDataCount() == 0 ? 152 : 153;
        // A null or empty result is sent with a null obj, so the presenter can tell that no rows
        // came.
        msg.obj = result == null || result.isEmpty() ? null : result.getData();
        handler.sendMessage(msg);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected boolean usesHandler() {
        // Turns on BaseActivity's handler, which onLoadFinished posts to and onHandleMessage
        // receives from.
        return true;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        presenter.handleRelationList(msg);
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Null until onCreateLoader has run.
        if (loader != null) {
            loader.forceLoad();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loader 1 is dropped with the activity.
        getLoaderManager().destroyLoader(1);
    }
}
