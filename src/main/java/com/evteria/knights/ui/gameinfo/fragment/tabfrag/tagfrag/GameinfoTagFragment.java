/*
 * Shows one tab of a game's info page as a paged list of viewpoints, loaded when the tab first
 * becomes visible. For data types 1 and 12 it first asks for score statistics and builds a six-tab
 * filter header in onData. For other types it builds a one-tab header at once. Either way it then
 * requests page 1 from the viewpoint presenter, and showComments puts the header at the top of
 * page 1 and appends later pages. Reaching the bottom of the list asks for the next page while
 * hasMore is set, and like, reply and play position events from EventBus are passed to the adapter
 * and the video scroll helper.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.ui.allcomment.widget.BottomItemSelectWindow.Item;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ScoreStatistics;
import com.evteria.knights.ui.comment.model.ReplyTarget;
import com.evteria.knights.ui.comment.presenter.LikeHelper;
import com.evteria.knights.ui.comment.presenter.ViewpointPresenter;
import com.evteria.knights.ui.comment.presenter.ViewpointScoreCountPresenter;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.comment.view.DataCallback;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.ui.gameinfo.callback.RetryCallback;
import com.evteria.knights.ui.gameinfo.data.GameInfoActData;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.CommentPagerData;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameinfoTagFragment extends BaseFragment implements DataCallback, TagCommentView {
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.empty_cover)
    TextView mEmptycover;
    /**
     * Rows requested per page.
     */
    private final int pageSize = 15;
    /**
     * Next page to request. It is reset to 1 for a fresh load and raised by one after each
     * non-null page arrives.
     */
    private int pageNo = 1;
    private boolean hasMore = true;
    /**
     * Read from the arguments. It picks the loading path in onLazyLoad and the page name, where 13
     * and 12 have names of their own.
     */
    public int dataType = 1;
    public ViewpointPresenter dataLoader;
    public GameinfoTagAdapter adapter;
    public GameInfoActData gameInfoActData = null;
    public long gameId;
    /**
     * Top row carrying the filter tabs. It stays null until onLazyLoad or onData builds it, and
     * every list load reads its current tab, so no load may run before then.
     */
    private CommentPagerData headerData = null;

    private ViewpointScoreCountPresenter tabLoader;
    /**
     * Set when a retry comes in while a load is still running. The next showComments then drops
     * its result and asks for page 1 again.
     */
    private boolean refreshPending = false;

    private GameTabVideoScrollHelper exposureHelper;

    private GameinfoTagListener actionListener = new GameinfoTagListener() {
        private LikeHelper likeHelper = null;

        @Override
        public void onCommentAction(int itemType, String viewpointId) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            // Type 9 opens the comment list through the owner variant with an extra argument of 1;
            // every other type uses the plain variant.
            if (itemType == 9) {
                CommentDetailListActivity.startCommentListWithOwner(getActivity(),
                        itemType,
                        viewpointId,
                        null,
                        bundle,
                        1,
                        gameId);
            } else {
                CommentDetailListActivity.startCommentList(getActivity(),
                        itemType,
                        viewpointId,
                        null,
                        bundle,
                        gameId);
            }
        }

        @Override
        public void onUserClick(long hostId) {
            PersonalInfoActivity.openPersonalCenter(getActivity(), hostId);
        }

        @Override
        public void onLikeClick(LikeInfo likeInfo) {
            // Without an account the login screen opens and nothing is logged.
            if (!AccountManager2.getInstance().hasAccount()) {
                LaunchUtils.startActivity(getActivity(), new Intent(getActivity(), LoginActivity.class));
            } else {
                // Only like type 1 sends a like, through a LikeHelper made on first use; any other
                // type just shows the has_like toast.
                if (likeInfo.getLikeType() == 1) {
                    if (likeHelper == null) {
                        likeHelper = new LikeHelper();
                    }
                    likeHelper.like(likeInfo);
                } else {
                    Toast.makeText(getActivity(), R.string.has_like, Toast.LENGTH_SHORT).show();
                }
                LogSettings.logObjectTagged("GameinfoTagFragment", "onClickLike:" + likeInfo.getDataId());
            }
        }
    };

    /**
     * Handed only to the adapter's type 999 holder, which is the header row's type, so headerData
     * is already set whenever a header row asks for a retry.
     */
    private RetryCallback refreshListener = new RetryCallback() {
        @Override
        public void onRetry() {
            // Paging restarts at page 1 whether the request is sent now or deferred through
            // refreshPending.
            pageNo = 1;
            hasMore = true;
            if (dataLoader.isLoading()) {
                refreshPending = true;
            } else {
                dataLoader.loadViewpointList(gameId, headerData.getCurrent().id, headerData.getCount(),
                        pageNo, pageSize, 1, dataType, false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must not be null here. Without act data, gameId stays 0 and onLazyLoad
        // shows the empty cover.
        gameInfoActData = bundle.getParcelable("extra_gameinfo_act_data");
        dataType = bundle.getInt("extra_data_type");
        if (gameInfoActData != null) {
            gameId = gameInfoActData.getGameId();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.game_tab_frag_layout, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new GameinfoTagAdapter(getActivity(), mRecyclerView, actionListener, refreshListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        dataLoader = new ViewpointPresenter(this);
        tabLoader = new ViewpointScoreCountPresenter(this);
        exposureHelper = new GameTabVideoScrollHelper(this);
        mEmptycover.setVisibility(View.GONE);
        // When the list cannot scroll further down, the next page is requested, provided the
        // header exists and the last response said more rows remain.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    if (headerData != null && hasMore) {
                        dataLoader.loadViewpointList(gameId, headerData.getCurrent().id, headerData.getCount(),
                                pageNo, pageSize, 1, dataType, false);
                    }
                }
            }
        });
        // The check keeps a recreated view from registering the same fragment twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        if (gameInfoActData != null) {
            mEmptycover.setVisibility(View.GONE);
            // Types 1 and 12 wait for the score statistics in onData. Other types build a single
            // all-rows tab with a count of 0, which showComments later fills in from the first
            // page's total.
            switch (dataType) {
                case 1:
                case 12: {
                    // the list is loaded once the score statistics arrive
                    tabLoader.loadScoreCount(gameId, dataType);
                }
                break;
                default: {
                    List<Item> tabList = new ArrayList<>();
                    tabList.add(new Item(TextFormatter.formatResString(R.string.gameinfo_tab_all_cnt, 0), 0, 0));
                    headerData = CommentPagerData.create(tabList, 0, 3);

                    mEmptycover.setVisibility(View.GONE);
                    pageNo = 1;
                    hasMore = true;
                    dataLoader.loadViewpointList(gameId, headerData.getCurrent().id, headerData.getCount(),
                            pageNo, pageSize, 1, dataType, false);
                }
                break;
            }
            // Unless the game is subscribed, view_dimen_140 is reserved as bottom padding. For a
            // subscribed game, the padding is cleared.
            if (!gameInfoActData.isSubscribed()) {
                rootView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.view_dimen_140));
            } else {
                rootView.setPadding(0, 0, 0, 0);
            }
        } else {
            mEmptycover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFragment() {
        super.showFragment();
    }

    @Override
    public void hideFragment() {
        super.hideFragment();
        if (exposureHelper != null) {
            exposureHelper.stopVideo();
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Only acts while the fragment is visible.
        if (visible) {
            if (position != 0) {
                exposureHelper.playVideoAtCenter(mRecyclerView);
            } else {
                exposureHelper.releaseVideoIfMoved(mRecyclerView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (exposureHelper != null) {
            exposureHelper.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exposureHelper != null) {
            exposureHelper.onStop();
            // Nulled so that later hideFragment calls and PlayPosition events skip the helper.
            exposureHelper = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showComments(List<BaseHolderData> data, int total, boolean hasMore, int sort) {
        if (getActivity() != null) {
            // This result belongs to the request made before the retry, so it is thrown away and
            // page 1 is requested for the current tab.
            if (refreshPending) {
                refreshPending = false;
                mEmptycover.setVisibility(View.GONE);
                pageNo = 1;
                dataLoader.loadViewpointList(gameId, headerData.getCurrent().id, headerData.getCount(),
                        pageNo, pageSize, 1, dataType, false);
                return;
            }
            // A first page resets the video helper through onPause before the rows are swapped.
            if (pageNo <= 1) {
                if (exposureHelper != null) {
                    exposureHelper.onPause();
                }
                //更新数目
                if (headerData.getItems().size() == 1 && total > 0) {
                    // Only a one-tab header, as built for types other than 1 and 12, has its label
                    // rewritten. For example, a total of 42 is formatted into
                    // gameinfo_tab_all_cnt.
                    headerData.getCurrent().label = TextFormatter.formatResString(R.string.gameinfo_tab_all_cnt, total);
                }
            }
            if (data != null) {
                mEmptycover.setVisibility(View.GONE);
                if (pageNo <= 1) {
                    //空数据由EMPTY VIEW处理
                    if (data.isEmpty()) {
                        adapter.setItems(data);
                        mEmptycover.setVisibility(View.VISIBLE);
                    } else {
                        // The header goes into the presenter's list, which must therefore be
                        // mutable. Page 1 with 15 rows leaves 16 rows in the adapter. An empty
                        // first page gets no header, so the tabs and their retry row are not
                        // shown.
                        data.add(0, headerData);
                        adapter.setItems(data);
                    }
                } else {
                    adapter.appendItems(data);
                }
                if (adapter.getItemCount() == 0) {
                    mEmptycover.setVisibility(View.VISIBLE);
                }
                // Only non-null results move paging forward, so a failed page is asked for again
                // on the next scroll to the bottom.
                pageNo++;
                this.hasMore = hasMore;
            } else if (pageNo <= 1 && adapter.getItemCount() > 0) {
                adapter.setItems(new ArrayList<BaseHolderData>());
                mEmptycover.setVisibility(View.VISIBLE);
            } else if (adapter.getItemCount() == 0) {
                mEmptycover.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onData(ScoreStatistics tabData) {
        if (getActivity() != null) {
            if (tabData != null) {
                List<Item> tabList = new ArrayList<>();
                // The first tab shows the total, and the next five show the five-star down to
                // one-star counts. The list restarts at page 1 on the first tab.
                tabList.add(new Item(TextFormatter.formatResString(R.string.gameinfo_tab_filter, tabData.getTotal()), 0, 0));
                tabList.add(new Item(TextFormatter.formatResString(R.string.score_filter_five_star, tabData.getExcellentCount()), 5, 1));
                tabList.add(new Item(TextFormatter.formatResString(R.string.score_filter_four_star, tabData.getGoodCount()), 4, 2));
                tabList.add(new Item(TextFormatter.formatResString(R.string.score_filter_three_star, tabData.getAverageCount()), 3, 3));
                tabList.add(new Item(TextFormatter.formatResString(R.string.score_filter_two_star, tabData.getPoorCount()), 2, 4));
                tabList.add(new Item(TextFormatter.formatResString(R.string.score_filter_one_star, tabData.getBadCount()), 1, 5));
                headerData = CommentPagerData.create(tabList, 0, 3);
                mEmptycover.setVisibility(View.GONE);
                pageNo = 1;
                hasMore = true;
                dataLoader.loadViewpointList(gameId, headerData.getCurrent().id, headerData.getCount(),
                        pageNo, pageSize, 1, dataType, false);
            } else {
                // Null statistics leave no header, so no list load follows and the cover stays up.
                mEmptycover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Delivered on the main thread because the adapter rebinds views. The adapter is null only
     * before onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LikeInfo likeInfo) {
        if (adapter != null) {
            adapter.updateLike(likeInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReplyTarget replyTarget) {
        if (adapter != null) {
            adapter.updateReply(replyTarget);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayPosition playPosition) {
        if (playPosition != null && exposureHelper != null) {
            exposureHelper.onPlayerEvent(playPosition);
        }
    }

    @Override
    public String getPageName() {
        return dataType == 13 ? "GameInfoStrategyFrag" :
                (dataType == 12 ? "GameInfoDiscussionFrag" : super
                        .getPageName());
    }
    @Override
    public String getPageId() {
        // The game id as a string; it is 0 when no act data was passed.
        return "" + gameId;
    }
}
