/*
 * A picker screen that lets a signed-in user choose either a topic or a game and hands the choice
 * back to the caller as the activity result. The "searchType" extra picks the mode. Empty input
 * shows hot topics or installed games, and typed input runs a keyword search after a short pause.
 * Edits and loader results are posted as messages to activityHandler, onHandleMessage passes each
 * one to the TopicHandler presenter, and the TopicListView methods here clear, load or append rows
 * in one TopicSearchResultAdapter. Loader id 1 serves topics, id 2 game searches and id 3
 * installed games.
 */
package com.evteria.knights.ui.topic.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.search.task.GameSearchResult;
import com.evteria.knights.ui.search.task.GameSearchTask;
import com.evteria.knights.ui.topic.adapter.TopicSearchResultAdapter;
import com.evteria.knights.ui.topic.callback.TopicListView;
import com.evteria.knights.ui.topic.handler.TopicHandler;
import com.evteria.knights.ui.topic.item.GameSearchResultItem;
import com.evteria.knights.ui.topic.item.TopicSearchResultItem;
import com.evteria.knights.ui.topic.loader.TopicSearchListLoader;
import com.evteria.knights.ui.topic.model.GameItem;
import com.evteria.knights.ui.topic.model.TopicItem;
import com.evteria.knights.ui.topic.loader.RelatedGameListLoader;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

import java.util.List;

//搜索话题或者游戏选择界面
public class SearchTopicOrGameActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<GameSearchResult>, View.OnClickListener, TopicListView, OnLoadMoreListener {
    //开始界面类型，1：话题搜索；2：游戏搜索
    private int searchType;
    /**
     * Created in onCreate because usesHandler returns true. The text watcher and the three result
     * deliveries post to it without a null check.
     */
    public ActivityHandler activityHandler;
    /**
     * Receives every message the handler delivers, through onHandleMessage.
     */
    private TopicHandler presenter;
    /**
     * Current text of the search box. Loaders read it when they are created, onLoadMore uses it to
     * pick which list to page, and the delete button sets it to empty.
     */
    private String keyword;

    private IRecyclerView recyclerView;
    private EditText searchEdit;
    private ImageView backButton;
    private ImageView deleteAllButton;
    private TextView searchTips;
    private TopicSearchResultAdapter resultAdapter;

    /**
     * Topic loader for id 1. It is created lazily by TopicSearchLoaderCallbacks and then reused
     * for both hot topics and keyword searches.
     */
    private com.evteria.knights.ui.topic.request.TopicListRequest topicSearchListLoader;
    /**
     * Game search loader for id 2. It is created in this activity's onCreateLoader and reused for
     * later keywords.
     */
    private GameSearchTask loader;

    private EmptyLoadingView loadingView;
    /**
     * Installed-games loader for id 3, created by InstalledGamesLoaderCallbacks with the user id.
     */
    private com.evteria.knights.ui.topic.request.InstalledGamesRequest installedGamesLoader;
    private long userId;

    /**
     * Replaced with a new instance on each load or search call.
     */
    private TopicSearchLoaderCallbacks topicLoaderCallbacks;
    private InstalledGamesLoaderCallbacks installedGamesLoaderCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_game_topic_select_layout);
        if (usesHandler()) {
            activityHandler = new ActivityHandler(this);
        }
        presenter = new TopicHandler(this, this);

        Intent intent = getIntent();
        // A missing extra reads as 0.
        searchType = intent.getIntExtra("searchType", 0);
        userId = AccountManager2.getInstance().getUuid();
        // Only types 1 and 2 with a positive user id are served. Anything else, such as the 0 from
        // a missing extra, closes the screen before any view is looked up.
        if ((searchType == 2 || searchType == 1) && userId > 0) {
            initViews();
            if(searchType == 2){
                loadInstalledGames();
            }else{
                loadHotTopics();
            }
        } else {
            this.finish();
        }

    }

    private void initViews() {
        // The layout's loading view is the dark variant. Every loader binds to it for empty and
        // loading states, and showMessage writes its empty text.
        loadingView = (EmptyLoadingViewDark) findViewById(R.id.loading);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = s.toString();
                if(searchType == 2){
                    // Pending messages are removed before a new one is posted 500 ms later. Only
                    // the last edit within that window reaches the presenter. Empty text loads the
                    // installed games or the hot topics instead of searching.
                    activityHandler.removeMessages(TopicHandler.MSG_SEARCH_GAMES);
                    // Both kinds are removed so that a pending default load cannot fire after the
                    // user starts typing, and a pending search cannot fire after the box is
                    // cleared.
                    activityHandler.removeMessages(TopicHandler.MSG_LOAD_INSTALLED_GAMES);
                    if(TextUtils.isEmpty(keyword)){
                        activityHandler.sendEmptyMessageDelayed(TopicHandler.MSG_LOAD_INSTALLED_GAMES, 500);
                    }else{
                        activityHandler.sendEmptyMessageDelayed(TopicHandler.MSG_SEARCH_GAMES, 500);
                    }
                }else {
                    activityHandler.removeMessages(TopicHandler.MSG_SEARCH_TOPICS);
                    activityHandler.removeMessages(TopicHandler.MSG_LOAD_HOT_TOPICS);
                    if(TextUtils.isEmpty(keyword)){
                        activityHandler.sendEmptyMessageDelayed(TopicHandler.MSG_LOAD_HOT_TOPICS, 500);
                    }else{
                        activityHandler.sendEmptyMessageDelayed(TopicHandler.MSG_SEARCH_TOPICS, 500);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        deleteAllButton = (ImageView) findViewById(R.id.delete_all);
        deleteAllButton.setOnClickListener(this);
        // Hidden at first. Only the keyword searches (searchTopics, searchGames) make it visible.
        deleteAllButton.setVisibility(View.INVISIBLE);

        searchTips = (TextView) findViewById(R.id.search_tips);

        recyclerView = (IRecyclerView) findViewById(R.id.recycler_view);
        if(searchType == 1){
            searchEdit.setHint(R.string.add_at_search_topic);
            searchTips.setText(TextFormatter.formatResString(
                    R.string.click_and_select,
                    new Object[]{getString(R.string.hot_topic_txt)}
            ));
        }else{
            searchEdit.setHint(R.string.add_at_search_game);
            searchTips.setText(TextFormatter.formatResString(
                    R.string.click_and_select,
                    new Object[]{getString(R.string.installed_games_txt)}
            ));
        }

        resultAdapter = new TopicSearchResultAdapter(this);
        resultAdapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent data = new Intent();
                Bundle extras = new Bundle();
                // The clicked view's class follows the mode. Topic rows carry an id and a name,
                // and game rows carry a parcelable game info; the caller reads these back from the
                // result extras.
                if(searchType == 1){
                    extras.putInt("topicId", ((TopicSearchResultItem)view).getTopicId());
                    extras.putString("topicName", ((TopicSearchResultItem)view).getTopicName());
                }else{
                    extras.putParcelable("gameInfo", ((GameSearchResultItem)view).getGameInfo());
                }
                data.putExtras(extras);
                // The caller gets RESULT_OK with the extras. Leaving through the back button calls
                // finish without a result, so the default result stands.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Reaching the end of the list calls onLoadMore, which asks the current loader for more
        // rows.
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setIAdapter(resultAdapter);
    }


    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }

    @Override
    protected boolean usesHandler() {
        // Returning true makes onCreate build activityHandler.
        return true;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // All debounce and result messages end up here and are handled by the presenter.
        presenter.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.delete_all:
                // In game mode, emptying the keyword also makes a later onLoadMore page the
                // installed games rather than the last search.
                keyword = "";
                if(searchType == 1){
                    searchTips.setText(TextFormatter.formatResString(
                            R.string.click_and_select,
                            new Object[]{getString(R.string.hot_topic_txt)}
                    ));

                    loadHotTopics();
                }else{
                    searchTips.setText(TextFormatter.formatResString(
                            R.string.click_and_select,
                            new Object[]{getString(R.string.installed_games_txt)}
                    ));
                    loadInstalledGames();
                }

                break;
        }
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        if(searchType == 1){
            // In topic mode one loader serves both hot topics and searches, so paging always goes
            // to it.
            topicSearchListLoader.forceLoad();
        } else {
            // An empty keyword means the list shows installed games. The search loader may not
            // exist yet if no search has run.
            if(TextUtils.isEmpty(keyword)){
                installedGamesLoader.forceLoad();
            } else if (loader != null) {
                loader.forceLoad();
            }
        }
    }

    @Override
    public Loader<GameSearchResult> onCreateLoader(int id, Bundle args) {
        // Only id 2 comes to this activity's own callbacks; ids 1 and 3 use the inner classes. An
        // existing loader is returned as it is, keeping whatever keyword it was last given.
        if(id == 2){
            if(loader == null){
                loader = new GameSearchTask(this, null);
                loader.setKeyword(keyword);
                loader.bindEmptyView(loadingView);
                loader.bindRecyclerView(recyclerView);
            }
            return loader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<GameSearchResult> loader, GameSearchResult data) {
        deliverSearchResult(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<GameSearchResult> loader) {

    }

    public void deliverSearchResult(Loader<GameSearchResult> loader, GameSearchResult result) {
        // A null result, or one with IO_ERROR status, is dropped and nothing is posted. Any other
        // result sends its data to the presenter as MSG_GET_SEARCH_GAMES.
        if (result != null && result.getStatus() != RequestStatus.IO_ERROR) {
            Message msg = Message.obtain();
            msg.what = TopicHandler.MSG_GET_SEARCH_GAMES;
            msg.obj = result.getData();
            activityHandler.sendMessage(msg);
        }
    }

    @Override
    public void showMessage(int resId) {
        loadingView.setEmptyText(getString(resId));
    }

    @Override
    public void loadHotTopics() {
        deleteAllButton.setVisibility(View.INVISIBLE);
        // Rows are cleared before loading because showTopics and showSearchGames only append.
        resultAdapter.clearResults();
        searchTips.setText(TextFormatter.formatResString(
                R.string.click_and_select,
                new Object[]{getString(R.string.hot_topic_txt)}
        ));
        topicLoaderCallbacks = new TopicSearchLoaderCallbacks();
        // initLoader with an id that already exists would not call onCreateLoader again. So once
        // the loader exists, it is given an empty keyword, reset and forced to reload directly.
        if(topicSearchListLoader == null){
            getLoaderManager().initLoader(1, null, topicLoaderCallbacks);
        }else{
            topicSearchListLoader.setKeyword("");
            topicSearchListLoader.reset();
            topicSearchListLoader.forceLoad();
        }
    }

    @Override
    public void searchTopics() {
        // An empty keyword does nothing here; the hot-topic list is shown through loadHotTopics
        // instead.
        if (!TextUtils.isEmpty(keyword)) {
            deleteAllButton.setVisibility(View.VISIBLE);
            resultAdapter.clearResults();
            searchTips.setText(TextFormatter.formatResString(
                    R.string.click_and_select,
                    new Object[]{getString(R.string.search_result)}
            ));
            topicLoaderCallbacks = new TopicSearchLoaderCallbacks();
            // The first search creates loader 1 with the current keyword. Later searches hand the
            // new keyword to the same loader before reloading it.
            if (topicSearchListLoader == null) {
                getLoaderManager().initLoader(1, null, topicLoaderCallbacks);
            } else {
                topicSearchListLoader.setKeyword(keyword);
                topicSearchListLoader.reset();
                topicSearchListLoader.forceLoad();
            }
        }
    }

    @Override
    public void loadInstalledGames() {
        deleteAllButton.setVisibility(View.INVISIBLE);
        resultAdapter.clearResults();
        searchTips.setText(TextFormatter.formatResString(
                R.string.click_and_select,
                new Object[]{getString(R.string.installed_games_txt)}
        ));
        installedGamesLoaderCallbacks = new InstalledGamesLoaderCallbacks();
        // No keyword is set on this loader. It lists games for the user id given when it was
        // created.
        if (installedGamesLoader == null) {
            getLoaderManager().initLoader(3, null, installedGamesLoaderCallbacks);
        } else {
            installedGamesLoader.reset();
            installedGamesLoader.forceLoad();
        }
    }

    @Override
    public void searchGames() {
        // Follows the same pattern as searchTopics, with loader 2 and this activity as its
        // callbacks.
        if (!TextUtils.isEmpty(keyword)) {
            deleteAllButton.setVisibility(View.VISIBLE);
            resultAdapter.clearResults();
            searchTips.setText(TextFormatter.formatResString(
                    R.string.click_and_select,
                    new Object[]{getString(R.string.search_result)}
            ));
            if (loader == null) {
                getLoaderManager().initLoader(2, null, this);
            } else {
                loader.setKeyword(keyword);
                loader.reset();
                loader.forceLoad();
            }
        }
    }

    @Override
    public void showTopics(List<TopicItem> topics) {
        // Results are appended, so pages from onLoadMore extend the list until the next load or
        // search clears it.
        resultAdapter.addTopics(topics);
    }

    @Override
    public void showSearchGames(List<GameItem> games) {
        resultAdapter.addGames(games);
    }

    /**
     * Callbacks for loader 1. Both hot-topic results and keyword results come back here and are
     * posted under the same message code.
     */
    private class TopicSearchLoaderCallbacks implements LoaderManager.LoaderCallbacks<TopicSearchListLoader> {

        @Override
        public Loader<TopicSearchListLoader> onCreateLoader(int id, Bundle args) {
            if(id == 1){
                if(topicSearchListLoader == null){
                    topicSearchListLoader = new com.evteria.knights.ui.topic.request.TopicListRequest(SearchTopicOrGameActivity.this, null);
                    topicSearchListLoader.setKeyword(keyword);
                    topicSearchListLoader.bindEmptyView(loadingView);
                    topicSearchListLoader.bindRecyclerView(recyclerView);
                }
                return topicSearchListLoader;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TopicSearchListLoader> loader, TopicSearchListLoader data) {
            deliverResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TopicSearchListLoader> loader) {

        }

        public void deliverResult(Loader<TopicSearchListLoader> loader, TopicSearchListLoader result) {
            // Null or IO_ERROR results are dropped; other results are posted as MSG_GET_HOT_TOPIC
            // for the presenter.
            if (result != null && result.getStatus() != RequestStatus.IO_ERROR) {
                Message msg = Message.obtain();
                msg.what = TopicHandler.MSG_GET_HOT_TOPIC;
                msg.obj = result.getData();
                activityHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Callbacks for loader 3, whose request is given the signed-in user's id.
     */
    private class InstalledGamesLoaderCallbacks implements LoaderManager.LoaderCallbacks<RelatedGameListLoader>{

        @Override
        public Loader<RelatedGameListLoader> onCreateLoader(int id, Bundle args) {
            if (id == 3) {
                if (installedGamesLoader == null) {
                    installedGamesLoader = new com.evteria.knights.ui.topic.request.InstalledGamesRequest(SearchTopicOrGameActivity.this, null);
                    installedGamesLoader.bindEmptyView(loadingView);
                    installedGamesLoader.bindRecyclerView(recyclerView);
                    // The user id is fixed at creation, and reloads reuse it.
                    installedGamesLoader.setUuid(userId);
                }
                return installedGamesLoader;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<RelatedGameListLoader> loader, RelatedGameListLoader data) {
            deliverResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<RelatedGameListLoader> loader) {

        }

        public void deliverResult(Loader<RelatedGameListLoader> loader, RelatedGameListLoader result) {
            // Null or IO_ERROR results are dropped; other results are posted as
            // MSG_GET_INSTALLED_GAMES.
            if (result != null && result.getStatus() != RequestStatus.IO_ERROR) {
                Message msg = Message.obtain();
                msg.what = TopicHandler.MSG_GET_INSTALLED_GAMES;
                msg.obj = result.getData();
                activityHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three ids are destroyed. The loader manager ignores ids it never created, so the
        // unused mode needs no check.
        this.getLoaderManager().destroyLoader(1);
        this.getLoaderManager().destroyLoader(2);
        this.getLoaderManager().destroyLoader(3);
    }
}
