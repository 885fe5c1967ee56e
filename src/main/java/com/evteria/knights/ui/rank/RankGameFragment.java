/*
 * Shows one ranking list (downloads, score or usage time), chosen by the "bundle_rank_type"
 * argument. Results come from one RankListRequest loader (id 1), which onCreateLoader builds once.
 * They pass through onLoadFinished and deliverLoadResult, which posts a handler message.
 * onHandleMessage then clears and refills the adapter for a first page, or appends for later
 * results. onCreateLoader reads rankType, emptyView and recyclerView, which onViewCreated sets.
 * Time filters live in filterMap and are pushed to a parent RankFragment. selectTimeFilter reloads
 * the loader with a new category.
 */
package com.evteria.knights.ui.rank;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.XmClientReport;
import com.evteria.knights.ui.rank.data.RankItem;
import com.evteria.knights.ui.rank.list.GameListResult;
import com.evteria.knights.ui.rank.list.RankListRequest;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.gameitem.GameItemSortType;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.ClassicRefreshHeaderView;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnRefreshListener;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;
import com.evteria.knights.widget.recyclerview.OnRetryListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class RankGameFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<GameListResult>,
        OnLoadMoreListener,
        OnRetryListener, OnRefreshListener {

    private int rankType;  // 7: 下载(半日)排行, 8: 评分排行, 9: 使用时长排行
    private SortType sortType;
    private IRecyclerView recyclerView;
    private RankListRequest loader;
    private RankGameAdapter adapter;
    private EmptyLoadingView emptyView;
    private TextView tipView;
    private LinkedHashMap<String, String> filterMap;  // 显示的时间筛选信息<时间显示, 时间id>
    /**
     * True only when onCreateView inflated a new root view. When rootView is reused it stays
     * false, so onViewCreated skips rebuilding the list and the filters.
     */
    private boolean firstCreate;
    private String selectedFilter;  // 选中的时间筛选

    /**
     * Set from rankType in onViewCreated. NORMAL is never assigned there, so a rank type other
     * than 7, 8 or 9 leaves sortType null and no views are set up.
     */
    public enum SortType {
        SCORE, DOWNLOAD, TIME, NORMAL
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // 152 marks a first page: the list is cleared and the tip shown, then control falls
        // through to 153 so the page's games are appended. 153 on its own only appends.
        switch (msg.what) {
            case 152:
                adapter.clear();
                tipView.setVisibility(View.VISIBLE);
                // fall through
            case 153:
                ArrayList<Object> rankItems = (ArrayList<Object>) msg.obj;
                // An empty list appends nothing, so a first page with no games leaves the list
                // cleared.
                if (!AppUtils.isListEmpty(rankItems)) {
                    adapter.appendData(rankItems.toArray(new RankItem[0]));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses id 1, the same id passed in onLazyLoad and the only one onCreateLoader accepts.
        getLoaderManager().destroyLoader(1);
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        // Args are null because all loader settings are applied in onCreateLoader.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onLoadMore(View v) {
        if (loader != null) {
            // Starts another fetch on the same loader. Its result comes back through
            // onLoadFinished, like the first page.
            loader.forceLoad();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // When the view is scrolled past row 30, it jumps to row 30 first, so the smooth scroll
        // covers at most 30 rows. From row 120 it snaps to 30 and then animates up to 0.
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 30) {
            recyclerView.scrollToPosition(30);
        }
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onRetry() {
        // A retry only stops the refresh indicator; it does not restart the loader.
        recyclerView.setRefreshing(false);
    }

    @Override
    public String getPageName() {
        String pagerName;
        if (sortType == SortType.DOWNLOAD) {
            pagerName = "DownloadRankFrag";
        } else if (sortType == SortType.SCORE) {
            pagerName = "ScoreRankFrag";
        } else if (sortType == SortType.TIME) {
            pagerName = "TimeRankFrag";
        } else {
            // Covers NORMAL and a null sortType.
            pagerName = super.getPageName();
        }
        return pagerName;
    }

    @Override
    public Loader<GameListResult> onCreateLoader(int id, Bundle args) {
        Loader<GameListResult> ret = null;
        // Returns null for any id other than 1, or when there is no activity. The loader is built
        // once and cached, so later calls return the same instance with its type and bound views.
        if (getActivity() != null && 1 == id) {
            if (loader == null) {
                loader = new RankListRequest(getActivity());
                loader.setType(rankType);
                // Rank type 7 starts on the "half-day" category, which matches its default filter.
                // Other types leave the category unset.
                if (rankType == 7) {
                    loader.setCategory("half-day");
                }
                loader.bindEmptyView(emptyView);
                loader.bindRecyclerView(recyclerView);
            }
            ret = loader;
        }
        return ret;
    }

    @Override
    public void onLoadFinished(Loader<GameListResult> loader, GameListResult data) {
        deliverLoadResult(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<GameListResult> loader) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View ret;
        // When rootView is already set, the existing layout is returned, and firstCreate tells
        // onViewCreated not to set it up again.
        if (rootView != null) {
            firstCreate = false;
            ret = rootView;
        } else {
            firstCreate = true;
            rootView = inflater.inflate(R.layout.frag_rank_game_list_layout, container, false);
            ret = rootView;
        }
        return ret;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstCreate) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                rankType = bundle.getInt("bundle_rank_type");
                if (rankType == 7) {
                    sortType = SortType.DOWNLOAD;
                } else if (rankType == 8) {
                    sortType = SortType.SCORE;
                } else if (rankType == 9) {
                    sortType = SortType.TIME;
                }
                // All view setup depends on sortType. With an unknown rank type, recyclerView,
                // adapter, emptyView and tipView stay null.
                if (sortType != null) {
                    recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
                    recyclerView.setTipType(true);
                    View refreshHeaderView = recyclerView.getRefreshHeaderView();
                    if (refreshHeaderView != null && refreshHeaderView instanceof ClassicRefreshHeaderView) {
                        ((ClassicRefreshHeaderView) refreshHeaderView).setTipType(true);
                    }
                    adapter = new RankGameAdapter(getActivity());
                    if (sortType == SortType.DOWNLOAD) {
                        adapter.setSortType(GameItemSortType.DOWNLOAD);
                    } else if (sortType == SortType.SCORE) {
                        adapter.setSortType(GameItemSortType.SCORE);
                    } else if (sortType == SortType.TIME) {
                        adapter.setSortType(GameItemSortType.TIME);
                    }
                    // A row click goes to the row view itself when it implements
                    // OnItemClickListener, so the item widget handles what the click does.
                    adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (view instanceof OnItemClickListener) {
                                ((OnItemClickListener) view).onItemClick(view, position);
                            }
                        }
                    });
                    recyclerView.setIAdapter(adapter);
                    recyclerView.setOnRefreshListener(this);
                    recyclerView.setOnLoadMoreListener(this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    emptyView = (EmptyLoadingView) view.findViewById(R.id.loading);
                    tipView = (TextView) view.findViewById(R.id.tip);
                    if (sortType == SortType.DOWNLOAD) {
                        tipView.setText(R.string.download_half_day_rank_tip);
                    } else if (sortType == SortType.SCORE) {
                        tipView.setText(R.string.score_rank_tip);
                    } else if (sortType == SortType.TIME) {
                        tipView.setText(R.string.usage_rank_tip);
                    }
                    // 筛选框
                    if (rankType == 7) {
                        selectedFilter = getResources().getString(R.string.time_half_day);
                    } else {
                        selectedFilter = getResources().getString(R.string.time_week);
                    }
                    filterMap = new LinkedHashMap<>();
                    // Map order is the order the filters are shown. Keys are display strings;
                    // values are the category ids given to the loader in selectTimeFilter.
                    if (rankType == 8) {
                        filterMap.put(getResources().getString(R.string.time_week), "week");
                        filterMap.put(getResources().getString(R.string.time_month), "month");
                        filterMap.put(getResources().getString(R.string.time_history), "all");
                    } else if (rankType == 7) {
                        filterMap.put(getResources().getString(R.string.time_half_day), "half-day");
                        filterMap.put(getResources().getString(R.string.time_yesterday), "yesterday");
                        filterMap.put(getResources().getString(R.string.time_week), "week");
                        filterMap.put(getResources().getString(R.string.time_month), "month");
                    }
                    // Without a RankFragment parent the filter bar is left alone.
                    if (!(getParentFragment() instanceof RankFragment)) {
                        return;
                    }
                    // The usage ranking passes 0 as the drawable, while the other rankings pass
                    // the filter indicator.
                    if (rankType == 9) {
                        ((RankFragment) getParentFragment()).setTimeDrawable(0);
                    } else {
                        ((RankFragment) getParentFragment()).setTimeDrawable(R.drawable.filter_no_select_view);
                    }
                    ((RankFragment) getParentFragment()).showFilters(filterMap, selectedFilter);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible it pushes its own filter set and selection back to
        // the parent.
        if (!isVisibleToUser) {
            return;
        }
        if (!(getParentFragment() instanceof RankFragment)) {
            return;
        }
        ((RankFragment) getParentFragment()).showFilters(filterMap, selectedFilter);
        if (rankType == 9) {
            ((RankFragment) getParentFragment()).setTimeDrawable(0);
        } else {
            ((RankFragment) getParentFragment()).setTimeDrawable(R.drawable.filter_no_select_view);
        }
    }

    public void deliverLoadResult(Loader<GameListResult> loader, GameListResult gameListResult) {
        // Null or empty results are dropped, so the list keeps what it already shows.
        if (gameListResult == null || gameListResult.isEmpty()) {
            return;
        }
        // The result goes through the handler, so adapter changes happen in onHandleMessage.
        // FIRST_REQUEST selects 152 (replace the list); any other status selects 153 (append).
        Message msg = Message.obtain();
        msg.what = gameListResult.getStatus() == RequestStatus.FIRST_REQUEST
                ? 152
                : 153;
        msg.obj = gameListResult.getGames();
        handler.sendMessage(msg);
    }

    /**
     * 重新加载数据
     *
     * @param seletedTime 刷新的时间标签id
     */
    public void selectTimeFilter(String seletedTime) {
        if (loader == null) {
            return;
        }
        // reset() is the framework call that puts the loader into its reset state. The new
        // category is set before forceLoad, so the fetch uses it.
        loader.reset();
        loader.setCategory(seletedTime);
        loader.forceLoad();
        // An empty id still triggers the reload, but the label, tip, report and parent update are
        // skipped.
        if (TextUtils.isEmpty(seletedTime)) {
            return;
        }
        Set<String> keys = filterMap.keySet();
        if (keys == null || keys.size() == 0) {
            return;
        }
        // Looks up the display text from the id. The first key whose value equals the id wins, so
        // "month" maps back to the time_month string. If nothing matches, selectedFilter keeps its
        // earlier value.
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) { // 找出筛选信息
            String key = iterator.next();
            if (TextUtils.equals(filterMap.get(key), seletedTime)) {
                selectedFilter = key;
                break;
            }
        }
        // Only the half-day download view shows the half-day tip; any other download filter shows
        // the general download tip.
        if (rankType == 7) {// 半日排行特殊处理
            if (TextUtils.equals(selectedFilter, getResources().getString(R.string.time_half_day))) {
                tipView.setText(R.string.download_half_day_rank_tip);
            } else {
                tipView.setText(R.string.download_rank_tip);
            }
        }
        // Reports the chosen filter's display text, together with this page's origin chain built
        // from its own and child origin models.
        OriginModel model = OriginModelUtils.appendChild(getOriginModel(), getChildOriginModel(), null);
        new XmClientReport.XmClientReportBuilder()
                .setClient("rank_time_select")
                .setDetail(selectedFilter)
                .setOrigin(model)
                .build()
                .send();
        // Keeps the parent's time label in step with the new selection.
        if (getParentFragment() instanceof RankFragment) {
            ((RankFragment) getParentFragment()).updateTimeLabel(selectedFilter);
        }
    }
}
