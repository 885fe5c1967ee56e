/*
 * Shows one user's profile page: it settles which uuid to show, closes when none is positive, then
 * starts three header loaders together and starts each tab's list loader only on that tab's first
 * selection. Every finished load comes to onLoadFinished and is routed by loader id. Header
 * results bind to the head, honor and cup views, while list pages are appended to that tab's own
 * adapter, which keeps its rows while other tabs are shown. The tab field picks which loader
 * onLoadMore forces, and tabInited records which loaders have already been started.
 */
package com.evteria.knights.ui.personal;

import android.app.LoaderManager;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.achievement.request.HolyCupCounterRequest;
import com.evteria.knights.ui.achievement.result.HolyCupCounterResult;
import com.evteria.knights.ui.honor.task.UserHonorListResult;
import com.evteria.knights.ui.honor.task.UserHonorListTask;
import com.evteria.knights.ui.personal.adapter.PersonalCommentAdapter;
import com.evteria.knights.ui.personal.adapter.PersonalStoryAdapter;
import com.evteria.knights.ui.personal.adapter.PersonalVideoAdapter;
import com.evteria.knights.ui.personal.adapter.PlayGameAdapter;
import com.evteria.knights.ui.personal.model.HolyCupModel;
import com.evteria.knights.ui.personal.model.HonorListModel;
import com.evteria.knights.ui.personal.model.PersonalItemType;
import com.evteria.knights.ui.personal.model.ViewpointModel;
import com.evteria.knights.ui.personal.model.ViewpointSummary;
import com.evteria.knights.ui.personal.request.PlayGameListLoader;
import com.evteria.knights.ui.personal.request.UserInfoLoader;
import com.evteria.knights.ui.personal.request.UserInfoResult;
import com.evteria.knights.ui.personal.request.ViewpointListLoader;
import com.evteria.knights.ui.personal.widget.PersonalCenterCupItem;
import com.evteria.knights.ui.personal.widget.PersonalCenterHeadView;
import com.evteria.knights.ui.personal.widget.PersonalCenterHonorItem;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

import java.util.List;

/**
 * 个人主页：knights://personal_center?uuid= 或 extra "uuid"，都没有时为登录用户。头部为用户信息、荣誉和奖杯，
 * 下方按标签显示玩过的游戏、评论、攻略和视频。
 */
public class PersonalCenterActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, OnLoadMoreListener {
    // loader id 1 为用户信息，2 至 5 对应四个标签，6 为荣誉，7 为奖杯
    private static final int[] TAB_IDS = {R.id.game, R.id.comment, R.id.story, R.id.video};

    private PersonalCenterHeadView headView;
    private PersonalCenterHonorItem honorItem;
    private PersonalCenterCupItem cupItem;
    private IRecyclerView recyclerView;
    private EmptyLoadingView loadingView;
    /**
     * One adapter per tab, indexed like TAB_IDS; each keeps every page appended to it across tab
     * switches.
     */
    private BaseListAdapter[] adapters = new BaseListAdapter[4];
    /**
     * Set once per tab when its loader (id 2 + index) is started, and never cleared.
     */
    private boolean[] tabInited = new boolean[4];
    /**
     * Index of the shown tab; it starts at -1 so that the first selectTab(0) gets past the
     * same-tab check.
     */
    private int tab = -1;
    /**
     * Owner of the profile, settled in onCreate; every loader built in onCreateLoader reads it.
     */
    private long uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dark page: its rows, built from this activity, take the dark theme's text colours.
        getTheme().applyStyle(android.R.style.ThemeOverlay_Material_Dark, true);
        setContentView(R.layout.act_personal_center_tab_layout);
        // The "uuid" extra is used when present; otherwise the logged-in account's uuid is the
        // default.
        uuid = getIntent().getLongExtra("uuid", AccountManager2.getInstance().getUuid());
        Uri data = getIntent().getData();
        // A data Uri's uuid parameter overrides the extra, but only when AppUtils.isInteger
        // accepts it; otherwise the value from the extra or the default stays.
        if (data != null && AppUtils.isInteger(data.getQueryParameter("uuid"))) {
            uuid = Long.parseLong(data.getQueryParameter("uuid"));
        }
        // With a uuid of zero or less there is no profile to show, and finishing here means no
        // view is looked up and no loader starts.
        if (uuid <= 0) {
            finish();
            return;
        }
        headView = (PersonalCenterHeadView) findViewById(R.id.personal_head_view);
        honorItem = (PersonalCenterHonorItem) findViewById(R.id.personal_honor_view);
        cupItem = (PersonalCenterCupItem) findViewById(R.id.personal_cup_view);
        recyclerView = (IRecyclerView) findViewById(R.id.recycler_view);
        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadMoreListener(this);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        PlayGameAdapter gameAdapter = new PlayGameAdapter(this);
        // The played-games adapter is told whether the profile is the viewer's own, by comparing
        // with the logged-in uuid.
        gameAdapter.setMySelf(uuid == AccountManager2.getInstance().getUuid());
        adapters[0] = gameAdapter;
        adapters[1] = new PersonalCommentAdapter(this);
        adapters[2] = new PersonalStoryAdapter(this);
        adapters[3] = new PersonalVideoAdapter(this);
        // Header loaders start at once whatever tab is shown; selectTab(0) then shows the games
        // tab and starts loader 2.
        getLoaderManager().initLoader(1, null, this);
        getLoaderManager().initLoader(6, null, this);
        getLoaderManager().initLoader(7, null, this);
        selectTab(0);
    }

    /**
     * Reselecting the shown tab returns at once. Otherwise the selected label takes color_ffda44
     * and the others color_white_trans_60, the recycler view gets this tab's adapter, and the
     * loader is started on the tab's first visit.
     */
    private void selectTab(int index) {
        if (tab == index) {
            return;
        }
        tab = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(i == index ? R.color.color_ffda44 : R.color.color_white_trans_60));
        }
        // Only the adapter is swapped, so rows already loaded for this tab reappear without a new
        // load.
        recyclerView.setIAdapter(adapters[index]);
        // 已加载过的标签不再 initLoader：它会把上一页再交付一次，行就重复了
        if (!tabInited[index]) {
            tabInited[index] = true;
            getLoaderManager().initLoader(2 + index, null, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked view's index in TAB_IDS; a view whose id is not in TAB_IDS selects
        // nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
            }
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Ids 1, 6 and 7 build the header loaders, id 2 the played-games loader, and any other id
        // (3 to 5) falls through to the viewpoint list loader; each one is given uuid.
        if (id == 1) {
            return new UserInfoLoader(uuid, this, null);
        }
        if (id == 6) {
            UserHonorListTask honorTask = new UserHonorListTask(this, null);
            honorTask.setUuid(uuid);
            return honorTask;
        }
        if (id == 7) {
            HolyCupCounterRequest cupRequest = new HolyCupCounterRequest(this, null);
            cupRequest.setUuid(uuid);
            return cupRequest;
        }
        if (id == 2) {
            PlayGameListLoader loader = new PlayGameListLoader(this, null);
            loader.setUuid(uuid);
            // List loaders share the one loading view and recycler view, whichever tab they belong
            // to.
            loader.bindEmptyView(loadingView);
            loader.bindRecyclerView(recyclerView);
            return loader;
        }
        ViewpointListLoader loader = new ViewpointListLoader(this, null);
        loader.setUuid(uuid);
        // 1 评论, 2 攻略, 3 视频
        loader.setDataType(id - 2);
        loader.bindEmptyView(loadingView);
        loader.bindRecyclerView(recyclerView);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Null data is ignored for every id, so the matching view keeps what it shows.
        if (data == null) {
            return;
        }
        if (loader.getId() == 1) {
            User user = ((UserInfoResult) data).getData();
            // A result without a user leaves the head view as it was.
            if (user != null) {
                headView.bindUser(user);
            }
            return;
        }
        if (loader.getId() == 6) {
            UserHonorListResult honors = (UserHonorListResult) data;
            HonorListModel honorModel = new HonorListModel(PersonalItemType.TYPE_HONOR);
            honorModel.setUserId(uuid);
            // Certificate and epic honors are merged into one model for the honor row.
            honorModel.mergeHonors(honors.getCertificateList(), honors.getEpicList());
            honorItem.bindData(honorModel);
            return;
        }
        if (loader.getId() == 7) {
            // 奖杯类型 1 金, 2 银, 3 铜, 4 首位征服者, 5 征服者
            HolyCupCounterResult cups = (HolyCupCounterResult) data;
            HolyCupModel cupModel = new HolyCupModel(PersonalItemType.TYPE_HOLYCUP);
            cupModel.setUuid(uuid);
            // The play count from the cup result becomes the model's active count.
            cupModel.setActiveCount(cups.getPlayCount());
            cupModel.setGoldCount(cups.getCup1Count());
            cupModel.setSilverCount(cups.getCup2Count());
            cupModel.setCopperCount(cups.getCup3Count());
            cupModel.setFirstConquerorCount(cups.getCup4Count());
            cupModel.setConquerorCount(cups.getCup5Count());
            cupItem.bindCupModel(cupModel);
            return;
        }
        // Any other id belongs to a list tab, and its data is a LoadResult.
        LoadResult result = (LoadResult) data;
        // An empty page appends nothing.
        if (result.isEmpty()) {
            return;
        }
        List list = (List) result.getData();
        if (loader.getId() == 5) {
            // Video tab: each ViewpointSummary is unwrapped to its viewpoint info and wrapped in a
            // ViewpointModel before appending.
            ViewpointModel[] models = new ViewpointModel[list.size()];
            for (int i = 0; i < models.length; i++) {
                models[i] = new ViewpointModel(((ViewpointSummary) list.get(i)).getViewpointInfo());
            }
            adapters[3].appendData(models);
        } else {
            // Ids 2 to 4 append the page's items unchanged; for example, id 3 appends to
            // adapters[1], the comment adapter.
            adapters[loader.getId() - 2].appendData(list.toArray());
        }
    }

    /**
     * Nothing is released, and the adapters keep their rows.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Forces the shown tab's loader (id 2 + tab) to load again, and its result is appended in
        // onLoadFinished; a loader that was never started gives null and nothing happens.
        Loader loader = getLoaderManager().getLoader(2 + tab);
        if (loader != null) {
            loader.forceLoad();
        }
    }
}
