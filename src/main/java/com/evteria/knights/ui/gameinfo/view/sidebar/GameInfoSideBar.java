/*
 * A side panel that lists game details in a RecyclerView and forwards user actions to an outer
 * SidebarListener. setGameInfoActData stores the game, builds the header and starts
 * SidebarPresenter loading the combined info. onInfoLoaded keeps that info and asks
 * GameDurationRankPresenter for the duration rank, which returns through showGameInfo as the
 * footer. Each arrival rebuilds the shared items list with refreshItems. The same list object is
 * handed to the adapter, and onBtnClick also mutates it in place to expand topics.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.message.MessageTypes;
import com.evteria.knights.ui.gameinfo.callback.GameInfoCallback;
import com.evteria.knights.ui.gameinfo.data.GameInfoActData;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.GameDurationRankData;
import com.evteria.knights.ui.gameinfo.presenter.GameDurationRankPresenter;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.ColligateInfo;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.TopicInfo;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.AdditionalInfoItem;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.BtnItemData;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.GameInfoHeaderItem;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.HolyCupItemData;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.SidebarTopicItem;
import com.evteria.knights.ui.gameinfo.view.sidebar.panel.InfoCallback;
import com.evteria.knights.ui.gameinfo.view.sidebar.presenter.SidebarPresenter;

import java.util.ArrayList;
import java.util.List;

public class GameInfoSideBar extends LinearLayout implements GameInfoCallback, InfoCallback, SidebarListener {


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.favorite_tv)
    TextView mFavoriteBtn;

    @BindView(R.id.share_btn)
    View mShareBtn;

    @BindView(R.id.recommend_btn)
    View mRecommendBtn;

    private SidebarListener listener;
    /**
     * One list instance shared with the adapter; refreshItems clears and refills it, so the
     * adapter always sees the current rows.
     */
    List<BaseHolderData> items = new ArrayList<>();
    private ColligateInfo sideBarModel;
    private GameInfoActData gameInfoData;
    private GameInfoHeaderItem gameInfoHeader;
    private SidebarAdapter adapter;
    private BtnItemData detailItem;
    private BtnItemData interactionItem;
    private BtnItemData feedsItem;
    private BtnItemData evaluatingItem;
    private BtnItemData topicItem;
    private BtnItemData pioneerItem;
    /**
     * Starts empty so a footer object exists before the rank loads.
     */
    private GameDurationRankData footerItem;
    private SidebarPresenter sideBarBinder;
    private GameDurationRankPresenter presenter;

    public GameInfoSideBar(Context context) {
        this(context, null);
    }

    public GameInfoSideBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.gameinfo_side_bar, this);
        ButterKnife.bind(this);

        sideBarBinder = new SidebarPresenter(this);
        presenter = new GameDurationRankPresenter();

        adapter = new SidebarAdapter(context, mRecyclerView, this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

        // The numeric ids identify buttons in onBtnClick; id 4 must stay the topic button.
        detailItem = BtnItemData.create(0, R.string.gameinfo_sidebar_gameinfo_detail);
        interactionItem = BtnItemData.create(1, R.string.gameinfo_sidebar_official_interaction);
        feedsItem = BtnItemData.create(2, R.string.gameinfo_sidebar_feeds);
        evaluatingItem = BtnItemData.create(3, R.string.gameinfo_sidebar_evaluating);
        topicItem = BtnItemData.create(4, R.string.gameinfo_sidebar_topic);
        pioneerItem = BtnItemData.create(5, R.string.gameinfo_sidebar_pioneer);

        footerItem = GameDurationRankData.empty();

        // Hands the adapter the shared list straight away, before the view is attached.
        onAttachedToWindow();
    }

    public void setListener(SidebarListener listener) {
        this.listener = listener;
    }

    /**
     * Needs a non-null game, and refreshItems reads it, so this must run before the info or rank
     * callbacks can rebuild the list.
     */
    public void setGameInfoActData(GameInfoActData data) {
        this.gameInfoData = data;
        gameInfoHeader = GameInfoHeaderItem.fromActData(gameInfoData);
        sideBarBinder.loadColligateInfo(gameInfoData.getGameId());
        setCollectStatus(data.isCollected());

        refreshItems();
    }

    public void setCollectStatus(boolean collected) {
        if (collected) {
            mFavoriteBtn.setText(R.string.favorited);
        }else {
            mFavoriteBtn.setText(R.string.favorite);
        }
        mFavoriteBtn.setSelected(collected);
    }

    @OnClick({R.id.favorite_btn, R.id.share_btn, R.id.recommend_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            // The favorite, share and recommend buttons map to the top, more and refresh listener
            // callbacks.
            case R.id.favorite_btn:
                this.onTopClick();
                break;
            case R.id.share_btn:
                this.onMoreClick();
                break;
            case R.id.recommend_btn:
                this.onRefresh();
                break;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adapter.setItems(items);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onInfoLoaded(ColligateInfo data) {
        if (data != null) {
            this.sideBarModel = data;
            if (gameInfoData != null) {
                presenter.loadDurationRank(gameInfoData.getGameId(),this);
            }
        }

        refreshItems();
    }

    /**
     * Order of rows: header, additional info, cup info, the interaction button when developer info
     * exists, the topic button with its topics, activity items, and then the footer. The footer
     * and everything after the interaction button appear only once combined info has loaded.
     */
    private void refreshItems() {
        items.clear();
        items.add(gameInfoHeader);

        // These factories return null when they have nothing to show, and the row is then left
        // out.
        AdditionalInfoItem feedInfoItem = AdditionalInfoItem.fromInfo(sideBarModel);
        if (feedInfoItem != null) items.add(feedInfoItem);

        HolyCupItemData holyCupItem = HolyCupItemData.fromInfo(sideBarModel);
        if (holyCupItem != null) items.add(holyCupItem);

        if (gameInfoData.getDeveloperInfo() != null) items.add(interactionItem);
        if (sideBarModel != null) {
            if (!sideBarModel.getTopics().isEmpty()) {
                items.add(topicItem);

                for (int i = 0; i < sideBarModel.getTopics().size(); i++) {
                    TopicInfo topicInfo = sideBarModel.getTopics().get(i);
                    items.add(SidebarTopicItem.fromInfo(topicInfo));
                }
            }
            if (!sideBarModel.getActItems().isEmpty()) {
                items.addAll(sideBarModel.getActItems());
            }

            items.add(footerItem);

            adapter.setItems(items);
        }else{
            adapter.setItems(items);
        }

    }

    /**
     * The flag is not read; any event reloads the duration rank once a game is set.
     */
    public void onGameInfoEvent(MessageTypes.Flag flag) {
        if (gameInfoData != null)
            presenter.loadDurationRank(gameInfoData.getGameId(), this);
    }

    /* #########################
     * ## SidebarListener     ##
     * ######################### */
    @Override
    public void onBtnClick(BtnItemData data) {
        // id 4 is the topic button: expand its topic list in place
        if (data != null && data.getId() == 4 && items.indexOf(topicItem) >= 0) {
            if (sideBarModel != null) {
                int total = sideBarModel.getTopics().size();
                if (total > 0) {
                    // Topics are inserted directly after the topic button. The button is disabled
                    // first, so this expansion runs only once per enabled state.
                    int pos = items.indexOf(topicItem) + 1;
                    if (data.isEnabled()) {
                        data.setEnabled(false);
                        adapter.notifyItemChanged(pos - 1);
                        for (int i = 0; i < sideBarModel.getTopics().size(); i++) {
                            TopicInfo topicInfo = sideBarModel.getTopics().get(i);
                            items.add(pos + i, SidebarTopicItem.fromInfo(topicInfo));
                        }
                        // Posts a ranged insert instead of a full refresh so the item animator can
                        // animate the new rows.
                        adapter.notifyItemRangeInserted(pos, total);
                    }
                }
            }
        } else {
            // Every other button, and the topic button when it is not in the list, goes to the
            // outer listener.
            if (listener != null) listener.onBtnClick(data);
        }
    }

    @Override
    public void onActClick(long id) {
        if (listener != null) listener.onActClick(id);
    }

    /**
     * The incoming arguments are ignored. It sends the summed cup counts, the summed cup user
     * counts and the conquer user's id, or -1 when there is none. It requires combined info to
     * have loaded.
     */
    @Override
    public void onDownloadClick(int all, int top, long c) {
        if (listener != null) {
            int second = sideBarModel.getFirstCupCount() + sideBarModel.getSecondCupCount() + sideBarModel.getThirdCupCount();
            int third = sideBarModel.getFirstCupUserCount() + sideBarModel.getSecondCupUserCount() + sideBarModel.getThirdCupUserCount();
            long conquerId = sideBarModel.getConquerUser() == null ? -1L : sideBarModel.getConquerUser().getUserId();
            listener.onDownloadClick(second, third, conquerId);
        }
    }

    @Override
    public void onTopicClick(SidebarTopicItem topicItem) {
        if (listener != null) listener.onTopicClick(topicItem);
    }

    @Override
    public void onCupClick(long scoreId) {
        if (listener != null) listener.onCupClick(scoreId);
    }

    @Override
    public void onTopClick() {
        if (listener != null) listener.onTopClick();
    }

    @Override
    public void onMoreClick() {
        if (listener != null) listener.onMoreClick();
    }

    @Override
    public void onRefresh() {
        if (listener != null) listener.onRefresh();
    }

    @Override
    public void onClose() {
        if (listener != null) listener.onClose();
    }

    @Override
    public void showGameInfo(GameDurationRankData data) {
       // A null result keeps the current footer and skips the rebuild.
       if (data != null){
            footerItem = data;
            refreshItems();
        }
    }
}
