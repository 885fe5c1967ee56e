/*
 * Shows the signed-in user's subscribed games in a list. onCreate builds the views and the
 * presenter, then starts loader 1 only when the user is logged in and otherwise closes the page. A
 * finished load reaches onLoadFinished, which wraps the result in a Message and sends it through
 * the inherited handler. onHandleMessage passes it to the presenter, which clears and refills the
 * adapter through this class's SubscribeView methods. A single loader instance is kept in a field
 * and tied to the empty/loading view, and loader 1 is destroyed in onDestroy.
 */
package com.evteria.knights.ui.subscribe;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.subscribe.request.MySubscribeGamesRequest;
import com.evteria.knights.ui.subscribe.request.SubscribeGamesResult;
import com.evteria.knights.ui.subscribe.widget.SubscribeMoreItem;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.YellowColorActionBar;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class MySubscribeListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, SubscribeView {
    private SubscribeAdapter adapter;
    private IRecyclerView recyclerView;
    private EmptyLoadingView emptyView;

    private MySubscribeGamesRequest loader;
    private SubscribePresenter presenter;
    private YellowColorActionBar actionBar;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast holds because id 1 is the only loader this activity creates, and it yields
        // SubscribeGamesResult.
        sendResultMessage(loader, (SubscribeGamesResult) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_subscribe_list_layout);
        setStatusBarColor(getResources().getColor(R.color.color_ffda44));
        initViews();
        // The activity is passed both as the Context and as the PageMarker. The presenter casts
        // the marker to SubscribeView, so this class must keep implementing that interface.
        presenter = new SubscribePresenter(this, this);
        // A logged-out user never triggers a load; the activity just finishes.
        if (presenter.isLoggedIn()) {
            // Id 1 must match the case in onCreateLoader and the destroyLoader call in onDestroy.
            getLoaderManager().initLoader(1, null, this);
        } else {
            finish();
        }
    }

    private void initViews() {
        recyclerView = (IRecyclerView) findViewById(R.id.recycler_view);
        emptyView = (EmptyLoadingView) findViewById(R.id.loading);
        adapter = new SubscribeAdapter(this);
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The "more" row expands the list in place inside the adapter. Any other row view
                // that implements OnItemClickListener handles its own click.
                if (view instanceof SubscribeMoreItem) {
                    adapter.expandMoreItems();
                } else if (view instanceof OnItemClickListener) {
                    ((OnItemClickListener) view).onItemClick(view, position);
                }
            }
        });
        recyclerView.setIAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView.setCustomEmptyView(LayoutInflater.from(this).inflate(R.layout.wid_my_subscribe_empty_view, null));
    }

    @Override
    protected View createCustomView() {
        actionBar = new YellowColorActionBar(this);
        actionBar.setTitle(getResources().getString(R.string.subscibe));
        return actionBar;
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Every message is forwarded, and the presenter casts obj without checking what, so only
        // load results should go through this handler.
        presenter.handleLoadMessage(msg);
    }

    @Override
    public Loader<SubscribeGamesResult> onCreateLoader(int id, Bundle args) {
        Loader<SubscribeGamesResult> loader = null;
        // Any id other than 1 returns a null loader.
        switch (id) {
            case 1:
                // the loader is created once and reused
                if (this.loader == null) {
                    this.loader = new MySubscribeGamesRequest(this, null);
                    // This binding needs emptyView, so initViews must run before initLoader in
                    // onCreate.
                    this.loader.bindEmptyView(emptyView);
                }
                loader = this.loader;
                break;
        }
        return loader;
    }

    public void sendResultMessage(Loader<SubscribeGamesResult> loader, SubscribeGamesResult results) {
        // Null results are dropped, so a failed load leaves the current list as it is.
        if (results != null) {
            Message message = Message.obtain();
            message.what = 152;
            message.obj = results;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void showData(SubscribeGamesResult results) {
        this.adapter.setData(results);
    }

    @Override
    public void clearData() {
        // The list is emptied in place without notifying the adapter. The presenter calls showData
        // right afterwards, which appends the new rows.
        if (adapter.getDataCount() != 0) {
            adapter.getData().clear();
        }
    }

    @Override
    public boolean isDataEmpty() {
        return AppUtils.isListEmpty(adapter.getData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases loader 1, matching the id used in initLoader.
        getLoaderManager().destroyLoader(1);
    }

    @Override
    public void setTitleRes(int titleResId) {
        super.setTitleRes(titleResId);
    }
}
