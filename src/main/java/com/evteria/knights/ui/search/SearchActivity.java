/*
 * Hosts the search screen: an action bar that feeds a SearchPresenter, a hint list for history and
 * keyword suggestions, a recommendation view, and a three-page pager of game, user and developer
 * result fragments. Three activity loaders serve it: id 1 fetches suggestions for the typed
 * keyword, id 2 runs a RankSearchTask and id 3 a TagSearchTask. Each loader posts its non-null
 * result to the activity handler under a message code, and onHandleMessage forwards every message
 * to the presenter. The presenter drives the screen back through the SearchView methods here. The
 * selected page decides both the search type the presenter uses and which fragment's presenter
 * getPresenter returns.
 */
package com.evteria.knights.ui.search;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.ui.search.model.KeywordSearchItem;
import com.evteria.knights.ui.search.model.RankItem;
import com.evteria.knights.ui.search.model.RecommendSuggestion;
import com.evteria.knights.ui.search.model.SearchMoreItem;
import com.evteria.knights.ui.search.model.SuggestionSearchItem;
import com.evteria.knights.ui.search.task.RankSearchTask;
import com.evteria.knights.ui.search.task.RecommendResult;
import com.evteria.knights.ui.search.task.RecommendTask;
import com.evteria.knights.ui.search.task.SearchRankResult;
import com.evteria.knights.ui.search.task.TagSearchResult;
import com.evteria.knights.ui.search.task.TagSearchTask;
import com.evteria.knights.ui.search.widget.SearchActionBar;
import com.evteria.knights.ui.search.widget.SearchRecommendView;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.knights.widget.ViewPagerScrollTabBar;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        ViewPager.OnPageChangeListener, SearchView, SearchItemListener {
    private SearchActionBar actionBar;
    private SearchPresenter presenter;
    private IRecyclerView hintListView;
    private SearchHintAdapter hintAdapter;
    /**
     * Created once by onCreateLoader for id 1 and reused afterwards; setKeyword tells the first
     * search from later ones by whether this is still null.
     */
    private RecommendTask searchLoader;
    private String keyword;
    private ViewPagerEx viewPager;
    private ViewPagerScrollTabBar tabBar;
    private TabFragmentAdapter pagerAdapter;//adapter
    private FragmentManager fragmentManager;
    /**
     * Index of the selected pager page; starts at 0, the game tab, and is changed only by
     * onPageSelected after a bounds check.
     */
    private int currentPage;
    /**
     * Refreshed only by getPresenter, so getOriginModel sees whichever fragment was current at the
     * last getPresenter call, or null before it.
     */
    private SearchFragment currentFragment;
    private RankSearchTask rankLoader;
    private TagSearchTask tagLoader;
    private SearchRecommendView recommendView;
    /**
     * Makes showHints load history at most once per activity instance.
     */
    private boolean historyLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dark page: its rows, built from this activity, take the dark theme's text colours.
        getTheme().applyStyle(android.R.style.ThemeOverlay_Material_Dark, true);
        setContentView(R.layout.act_search_layout);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        initViews();

        // The presenter must exist before the action bar receives it and before setupTabs wires
        // the page listener that calls presenter.setSearchType; actionBar itself is assigned only
        // in createCustomView.
        presenter = new SearchPresenter(this, this);
        actionBar.setSearchPresenter(presenter);
        actionBar.setType(1);
        setupTabs();
        // Rank and tag loaders start at once, independent of any keyword; their callbacks post
        // message codes 1 and 2 to the handler.
        getLoaderManager().initLoader(2, null, new GameLoaderCallbacks());
        getLoaderManager().initLoader(3, null, new UserLoaderCallbacks());
    }

    private void initViews() {
        recommendView = (SearchRecommendView) findViewById(R.id.search_rec_view);
        tabBar = (ViewPagerScrollTabBar) findViewById(R.id.tab_bar);
        viewPager = (ViewPagerEx) findViewById(R.id.view_pager);

        tabBar.setTabStripWidth(getResources().getDimensionPixelSize(R.dimen.view_dimen_120));
        tabBar.setDistributeEvenly(true);
        tabBar.setCustomTabColorizer(new ViewPagerScrollTabBar.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.color_ffda44);
            }
        });
        tabBar.setTabColors(getResources().getColor(R.color.color_ffda44), getResources().getColor(R.color.color_white_trans_60));
        tabBar.setTabStripHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_6));
        tabBar.setTabStripRadius(getResources().getDimensionPixelSize(R.dimen.main_padding_10));

        hintListView = (IRecyclerView) findViewById(R.id.hint_listview);
        hintListView.setLayoutManager(new LinearLayoutManager(this));
        hintAdapter = new SearchHintAdapter(this);
        hintAdapter.setListener(this);
        // Row clicks go to the presenter by position, while history deletes and history clicks
        // arrive through the SearchItemListener methods registered on the line above.
        hintAdapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                presenter.onHintClick(view, position);
            }
        });
        hintListView.setAdapter(hintAdapter);
    }

    private void setupTabs() {
        // Skips building the pager and tabs when the activity is already destroyed.
        if (isDestroyed()) {
            return;
        }
        fragmentManager = getFragmentManager();
        pagerAdapter = new TabFragmentAdapter(this, fragmentManager, viewPager);
        // With three tabs, a limit of 3 keeps every page alive off screen, so no result fragment
        // is torn down while switching tabs.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setAdapter(pagerAdapter);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Tab order fixes the page indices: 0 game, 1 user, 2 developer. mapPageToType and setTab
        // both depend on this order.
        pagerAdapter.addTab(getResources().getString(R.string.search_game), SearchGameFragment.class, null);
        pagerAdapter.addTab(getResources().getString(R.string.search_user), SearchUserFragment.class, null);
        pagerAdapter.addTab(getResources().getString(R.string.gameinfo_developer), SearchDeveloperFragment.class, null);
        transaction.commitAllowingStateLoss();
        // Page changes reach onPageSelected through the tab bar, not through a listener set on the
        // pager.
        tabBar.setOnPageChangeListener(this);
        tabBar.setViewPager(viewPager);

    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    protected View createCustomView() {
        actionBar = new SearchActionBar(this);
        return actionBar;
    }

    @Override
    public void showHistory(ArrayList<RecommendSuggestion> histories) {
        if (!AppUtils.isListEmpty(histories)) {
            // Capacity is one more than the history count for the trailing SearchMoreItem; for
            // example, three saved entries give four rows. A null or empty list leaves the current
            // rows and visibility untouched.
            ArrayList<Object> dataList = new ArrayList(histories.size() + 1);
            for (RecommendSuggestion suggestion : histories) {
                dataList.add(new SuggestionSearchItem(suggestion));
            }
            dataList.add(new SearchMoreItem());
            // Unlike showSuggestions, history replaces whatever rows were already there.
            hintAdapter.clear();
            hintAdapter.appendData(dataList.toArray());
            hintListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideHistory() {
        // Clears history and suggestion rows alike, and notifies the adapter only when there was
        // something to remove.
        if (hintAdapter.getDataCount() != 0) {
            hintAdapter.getData().clear();
            hintAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSuggestions(String[] data) {
        if (data != null && data.length != 0) {
            ArrayList<Object> dataList = new ArrayList(data.length);
            for (String suggestion : data) {
                dataList.add(new KeywordSearchItem(suggestion));
            }
            // Suggestions are appended after any rows already present, without clearing them
            // first.
            hintAdapter.appendData(dataList.toArray());
        }
    }

    @Override
    public void setKeyword(String keyword) {
        // The field must be set before initLoader, because onCreateLoader reads it when it builds
        // the task.
        this.keyword = keyword;
        if (searchLoader == null) {
            //开始搜索线程
            getLoaderManager().initLoader(1, null, this);
        } else {
            // Later searches reuse the same task: reset it, give it the new keyword and the
            // presenter's current search type, then force a fresh load.
            searchLoader.reset();
            searchLoader.setKeyword(this.keyword);
            searchLoader.setType(this.presenter.getSearchType());
            searchLoader.forceLoad();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(1);
        getLoaderManager().destroyLoader(2);
        getLoaderManager().destroyLoader(3);
    }

    @Override
    public void setHintListVisibility(int visibility) {
        // Skips setVisibility when the value is unchanged.
        if (visibility != hintListView.getVisibility()) {
            hintListView.setVisibility(visibility);
        }
    }

    @Override
    public SearchResultPresenter getPresenter() {
        // The fragment is also cached in currentFragment for getOriginModel. Returns null when the
        // selected page has no fragment, so callers must handle null.
        currentFragment = (SearchFragment) pagerAdapter.getFragment(currentPage, false);
        if (currentFragment != null) {
            return currentFragment.getPresenter();
        }
        return null;
    }

    @Override
    public void setTab(int tab) {
        // Here tab is used directly as a page index, not the 1-based value from mapPageToType.
        viewPager.setCurrentItem(tab);
    }

    @Override
    public void showSearchWord(String keyword) {
        actionBar.setSearchText(keyword);
    }

    @Override
    public void showGameTags(ArrayList<RankItem> rankItems) {
        recommendView.setRankGames(rankItems);
    }

    @Override
    public void showHint(TagSearchResult result) {
        recommendView.bindData(result);
    }

    @Override
    public void showHints(String keyword) {
        hintListView.setVisibility(View.VISIBLE);
        // An empty keyword shows history, which the presenter loads only on the first empty call;
        // any other keyword starts a suggestion search through setKeyword.
        if (TextUtils.isEmpty(keyword)) {
            if (!historyLoaded) {
                historyLoaded = true;
                this.presenter.loadHistory();
            }
        } else {
            setKeyword(keyword);
        }
    }

    @Override
    public void setEmptyVisibility(int visibility) {
        recommendView.setVisibility(visibility);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // History is cleared on every pause, and historyLoaded is never reset, so an empty keyword
        // after resuming does not ask the presenter to load history again.
        this.presenter.clearHistory();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reselecting the current page does nothing, and indices outside the adapter's range are
        // ignored. Because currentPage starts at 0, selecting the game tab first never calls
        // setSearchType.
        if (currentPage != position) {
            if (position < 0 || position >= pagerAdapter.getCount())
                return;
            currentPage = position;
            presenter.setSearchType(mapPageToType(position));
        }
    }

    private int mapPageToType(int page) {
        // Turns a page index into a 1-based search type: page 0 gives 1, page 1 gives 2, page 2
        // gives 3, and any other index gives 0.
        switch (page) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogFacade.error("onPageScrollStateChanged");

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        // Only id 1 is served here, since ids 2 and 3 have their own callbacks, and other ids get
        // null. An existing task is returned as is, keeping the keyword and type it already holds.
        if (id == 1) {
            if (searchLoader == null) {
                searchLoader = new RecommendTask(this, null);
                searchLoader.setKeyword(this.keyword);
                searchLoader.setType(presenter.getSearchType());
            }
            loader = searchLoader;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onSearchLoaded(loader, (RecommendResult) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void onSearchLoaded(Loader<RecommendResult> loader, RecommendResult result) {
        // Null or empty results post nothing, so the hints already on screen stay.
        if (result != null && !result.isEmpty()) {
            Message msg = Message.obtain();
            // Code 152 with the result's data goes to the handler, which passes it to the
            // presenter in onHandleMessage.
            msg.what = 152;
            msg.obj = result.getData();
            this.handler.sendMessage(msg);
        }
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Every message, whatever its code, goes to the presenter after the base class has handled
        // it.
        this.presenter.handleMessage(msg);

    }


    @Override
    public OriginModel getOriginModel(boolean isWarp) {
        OriginModel originModel = super.getOriginModel(isWarp);
        // Only unwrapped models get a child, taken from the cached current fragment; if
        // getPresenter has never run, no child is attached.
        if (!isWarp) {
            if (currentFragment != null) {
                originModel.child = currentFragment.getChildOriginModel();
            }
        }
        return originModel;
    }

    @Override
    public void onDeleteHistory(SuggestionSearchItem item) {
        // Removes the entry from stored history by its name first, then drops the matching row
        // from the adapter.
        if (item != null && item.getSuggestion() != null) {
            RecommendSuggestion suggestion = item.getSuggestion();
            SearchHistoryManager.getInstance(this).removeHistory(suggestion.getName());
            hintAdapter.removeItem(item);
        }
    }

    @Override
    public void onHistoryItemClick(RecommendSuggestion history) {
        presenter.onHistoryClick(history);
    }

    @Override
    public void onClearHistory() {
        // Only the first button clears; the other two callbacks do nothing and leave history in
        // place.
        DialogHelper.showSimpleDialogRes(SearchActivity.this, R.string.clear_record, android.R.string.ok, android.R.string.no, new BaseDialog.DialogClickListener() {
            @Override
            public void onFirst() {
                // Clearing storage runs on a background executor with the application context.
                // onPostExecute then runs on the main thread to show the toast and empty the hint
                // list.
                TaskExecutors.executeLevel1(new AsyncTask<Void, Integer, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        SearchHistoryManager.getInstance(KnightsApp.getAppContext()).clearHistory();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        onClearHistoryDone(aVoid);
                    }

                    protected void onClearHistoryDone(Void result) {
                        super.onPostExecute(result);
                        AppUtils.showToastForRes(R.string.clear_search_history_success, Toast.LENGTH_SHORT);
                        hintAdapter.getData().clear();
                        hintAdapter.notifyDataSetChanged();
                    }

                }, new Void[0]);
            }

            @Override
            public void onSecond() {

            }

            @Override
            public void onDismissed() {

            }
        });
    }


    /**
     * Serves loader id 3 with a TagSearchTask and posts each non-null result to the activity
     * handler with code 2.
     */
    private class UserLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            Loader loader = null;
            // The task is built on the first call only; any later call returns null.
            if (id == 3 && tagLoader == null) {
                tagLoader = new TagSearchTask(SearchActivity.this);
                loader = tagLoader;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverTagResult(loader, (TagSearchResult) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {


        }

        public void deliverTagResult(Loader<TagSearchResult> loader, TagSearchResult data) {
            if (data!=null){
                Message msg=Message.obtain();
                msg.what=2;
                msg.obj=data;
                handler.sendMessage(msg);
            }
        }
    }


    /**
     * Serves loader id 2 with a RankSearchTask and posts each non-null result to the activity
     * handler with code 1.
     */
    private class GameLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            Loader loader = null;
            if (id == 2 && rankLoader == null) {
                rankLoader = new RankSearchTask(SearchActivity.this);
                loader = rankLoader;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverRankResult(loader, (SearchRankResult) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void deliverRankResult(Loader<SearchRankResult> loader, SearchRankResult data) {
            if (data!=null){
                Message msg=Message.obtain();
                msg.what=1;
                msg.obj=data;
                handler.sendMessage(msg);
            }
        }
    }

}
