/*
 * Shows the list of viewpoint entries for one activity id and lets a logged-in user with a bound
 * phone open a publish screen for it. onCreate builds the views, then the presenter reads the id
 * from the intent and calls back setActId, which starts loader 1. Each finished page is posted as
 * a handler message and routed through onHandleMessage back to the presenter, which clears or
 * appends rows in the adapter. Scrolling to the end forces another load, and a Counter event
 * carrying the same id resets and reloads the list. The EventBus registration made in onCreate is
 * undone in onDestroy.
 */
package com.evteria.knights.ui.viewpoint;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.entity.Counter;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.allcomment.CommentAdapter;
import com.evteria.knights.ui.allcomment.loader.ViewpointListLoader;
import com.evteria.knights.ui.allcomment.loader.ViewpointListResult;
import com.evteria.knights.ui.allcomment.item.ItemBase;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.register.PhoneBindActivity;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.YellowColorActionBar;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewPointListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ViewpointListResult>, ViewPointListView, OnLoadMoreListener {
    private YellowColorActionBar actionBar;
    private IRecyclerView recyclerView;
    private CommentAdapter adapter;
    private EmptyLoadingViewDark loadingView;

    /**
     * Created lazily by onCreateLoader and then kept, so onLoadMore and onEvent act on the same
     * instance; it stays null until setActId has started the loader.
     */
    private ViewpointListLoader listLoader;
    private ViewPointListPresenter presenter;
    /**
     * Set only through setActId; read when the loader is built, when the publish URI is made and
     * when matching Counter events.
     */
    private int actId;
    private View inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        setContentView(R.layout.act_view_point_list_layout);

        // Registration happens before the intent check, so a page that finishes at once is still
        // unregistered by onDestroy.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            presenter = new ViewPointListPresenter(this, this);
            // initViews must run before handleIntent, because handleIntent calls setActId, which
            // leads to onCreateLoader binding the loading view and recycler view created here.
            initViews();
            presenter.handleIntent(getIntent());
        } else {
            finish();
        }
    }

    private void initViews() {
        recyclerView = (IRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter(this);
        adapter.setTitle(presenter.getTitle());
        recyclerView.setIAdapter(adapter);
        loadingView = (EmptyLoadingViewDark) findViewById(R.id.loading);
        loadingView.setEmptyText(getResources().getString(R.string.no_view_point));
        inputView = findViewById(R.id.bottom_input_text);

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three-way gate: a logged-out user goes to login, a logged-in user without a
                // bound phone is sent to phone binding by checkPhoneBound, and only then is the
                // publish screen opened.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(ViewPointListActivity.this, LoginActivity.class);
                    LaunchUtils.startActivity(ViewPointListActivity.this, intent);
                } else {
                    if (checkPhoneBound()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        StringBuilder uriBuilder = new StringBuilder();
                        uriBuilder.append("knights://publish_story?actId=").append(actId)
                                .append("&hint=").append(Uri.encode(getResources().getString(R.string.want_to_say_some_words)))
                                .append("&title=").append(Uri.encode(presenter.getTitle()));
                        intent.setData(Uri.parse(uriBuilder.toString()));
                        LaunchUtils.startActivity(ViewPointListActivity.this, intent);
                    }
                }
            }
        });
    }

    /**
     * 检查手机号是否已经绑定
     *
     * @return true: 已经绑定了手机号, false: 没有绑定手机号
     */
    private boolean checkPhoneBound() {
        boolean phoneBound = AppSettings.getInstance().isPhoneBound();
        if (!phoneBound) {
            // Launching the bind screen here means the caller only has to stop on a false result.
            LaunchUtils.startActivity(this, new Intent(this, PhoneBindActivity.class));
            return false;
        }
        return true;
    }

    @Override
    protected View createCustomView() {
        actionBar = new YellowColorActionBar(this);
        actionBar.setType(2);
        actionBar.setTitle(R.string.view_point_list_title);
        return actionBar;
    }

    @Override
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Receives the 152/153 messages posted by deliverLoadResult, so page results reach the
        // presenter through the handler rather than directly from the loader callback.
        presenter.processMessage(msg);
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void setActId(int actId) {
        this.actId = actId;
        // Loader id 1 is used here, in onCreateLoader and in onDestroy; initLoader reuses an
        // existing loader with that id instead of creating a new one.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void showComments(ItemBase[] items) {
        adapter.appendData(items);
    }

    @Override
    public void clearComments() {
        adapter.clear();
    }

    @Override
    public void showTitle(String title) {
        actionBar.setTitle(title);
    }

    @Override
    public Loader<ViewpointListResult> onCreateLoader(int id, Bundle args) {
        // Only id 1 is served and any other id yields null; the cached listLoader is returned on
        // repeat calls, so the empty-view and recycler bindings are made once.
        if (id == 1) {
            if (listLoader == null) {
                listLoader = new ViewpointListLoader(this, actId);
                listLoader.bindEmptyView(loadingView);
                listLoader.bindRecyclerView(recyclerView);
            }
            return listLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<ViewpointListResult> loader, ViewpointListResult data) {
        deliverLoadResult(loader, data);
    }

    public void deliverLoadResult(Loader<ViewpointListResult> loader, ViewpointListResult data) {
        // A null result posts nothing, so the list stays as it was.
        if (data != null) {
            Message msg = Message.obtain();
            // 152: first page (list is replaced), 153: further page (appended)
            msg.what = (data.getStatus() == RequestStatus.FIRST_REQUEST) ? 152 : 153;
            msg.obj = data.getData();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onLoaderReset(Loader<ViewpointListResult> loader) {
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Covers load-more before setActId has run, when no loader exists yet.
        if (listLoader != null) {
            listLoader.forceLoad();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down loader 1 so it no longer delivers results after the page is destroyed.
        getLoaderManager().destroyLoader(1);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(Counter event) {
        if (event != null) {
            // Only events whose value equals this page's actId trigger a reload; reset clears the
            // loader's state before forceLoad asks for new data, and the result's status then
            // decides whether the list is replaced or appended.
            if (event.value == actId) {
                if (listLoader != null) {
                    listLoader.reset();
                    listLoader.forceLoad();
                }
            }
        }
    }
}
