/*
 * Shows one game's detail page: a title bar, a data list and a picture wall (two RecyclerViews fed
 * by GameInfoDataAdapter), and a video area that hosts a VideoPlayerPlugin. GameInfoPresenter and
 * GiftPresenter answer through the view callbacks. onGetGameInfo fills both adapters and starts
 * the comment, gift and video work, and the comment response then chains the rank request. The
 * fragment is registered on EventBus in onViewCreated and unregistered in onDestroy, and
 * main-thread events update comments, likes, gift codes, network hints and the fullscreen layout.
 * gameId, gameInfo and videoPlayer are shared by most methods, and playback positions are saved in
 * PlayHistoryManager under the gameId string whenever the player pauses or is released.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.common.NetworkStateHelper;
import com.evteria.knights.dialog.AlertDialogEvent;
import com.evteria.knights.log.core.Logger;
import com.evteria.knights.message.MessageTypes;
import com.evteria.knights.player.event.PlayerEvent;
import com.evteria.knights.player.view.DataNetVideoPlayBtn;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.event.CommentChangedEvent;
import com.evteria.knights.ui.download.activity.DownloadListActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.adapter.GameInfoDataAdapter;
import com.evteria.knights.ui.gameinfo.callback.GameInfoCallback;
import com.evteria.knights.ui.gameinfo.callback.GameInfoCommentView;
import com.evteria.knights.ui.gameinfo.callback.GameInfoPageView;
import com.evteria.knights.ui.gameinfo.data.GameInfo;
import com.evteria.knights.ui.gameinfo.helper.ScrollPlayHelper;
import com.evteria.knights.ui.gameinfo.item.CommentItem;
import com.evteria.knights.ui.gameinfo.item.GiftCodeItem;
import com.evteria.knights.ui.gameinfo.item.RankUserInfo;
import com.evteria.knights.ui.gameinfo.presenter.GameInfoPresenter;
import com.evteria.knights.ui.gameinfo.presenter.GiftPresenter;
import com.evteria.knights.ui.gameinfo.view.GameInfoDetailPopView;
import com.evteria.knights.ui.gameinfo.view.GameInfoTitleBar;
import com.evteria.knights.ui.gameinfo.view.GameInfoTutorialView;
import com.evteria.knights.ui.gameinfo.view.OverScrollViewLayout;
import com.evteria.knights.ui.gameinfo.view.PicWallCover;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.module.PlayHistoryManager;
import com.evteria.knights.utils.ActivityUtils;
import com.evteria.knights.utils.ConnectionManager;
import com.evteria.knights.utils.DateFormatUtils;
import com.evteria.knights.utils.DensityUtils;
import com.evteria.knights.utils.PreferenceUtils;
import com.evteria.knights.utils.UrlUtils;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 游戏详情页
 */
public class GameinfoFragment extends GameInfoBaseFragment implements GameInfoCommentView, GameInfoPageView {

    @Bind(R.id.title_bar)
    public GameInfoTitleBar mTitleBar;

    @Bind(R.id.scroll_layout_data_list)
    public OverScrollViewLayout dataListlOsvLayout;

    @Bind(R.id.recycler_view_data_list)
    public RecyclerView mRecyclerViewDataList;

    @Bind(R.id.scroll_layout_pic_wall)
    public OverScrollViewLayout picWallOsvLayout;

    @Bind(R.id.recycler_view_pic_wall)
    public RecyclerView mRecyclerViewPicWall;

    @Bind(R.id.pic_wall_cover)
    public PicWallCover mPicWallCover;

    @Bind(R.id.video_area)
    public ViewGroup mVideoArea;

    @Bind(R.id.video_preview)
    public RecyclerImageView videoPreview;

    @Bind(R.id.collaps_btn)
    public View mCollapsBtn;

    @Bind(R.id.collaps_btn_hint)
    public TextView mCollapsBtnHint;

    @Bind(R.id.play_btn)
    DataNetVideoPlayBtn playBtn;

    @Bind(R.id.root)
    public ViewGroup mRootVG;

    @Bind(R.id.gameinfo_detail_pop_view)
    public GameInfoDetailPopView detailPopView;

    GiftPresenter giftPresenter;

    public GameInfoDataAdapter dataListAdapter;

    public GameInfoDataAdapter picWallAdapter;

    /**
     * Created in onViewCreated, so it is null until the view exists.
     */
    public GameInfoPresenter gameInfoPresenter;

    public ScrollPlayHelper scrollPlayHelper;

    /**
     * Null whenever no player exists. startVideoPlayer builds it and releaseVideoPlayer stops it
     * and sets it back to null.
     */
    public VideoPlayerPlugin videoPlayer;

    /**
     * Set through setGameId. It keys play history, the video report id, gift requests and the
     * filtering of dialog and gift responses.
     */
    public long gameId;

    /**
     * Given to the next player as its start position, then reset to zero right after playback
     * starts.
     */
    private long videoSeekPosition = 0;

    /**
     * Stays null until the first non-null onGetGameInfo. A later null response keeps the previous
     * value.
     */
    public GameInfo gameInfo = null;

    /**
     * Becomes true on player event 2001 and is not reset in this class. Once it is true, network
     * changes no longer show the data-network hint.
     */
    private boolean videoLocked = false;

    /**
     * Makes the data-network toast in startVideoPlayer appear at most once per fragment instance.
     */
    private boolean netHintShown = false;

    boolean collapsed = false;

    /**
     * A single callback instance is shared by both adapters and by the gift-code display paths.
     */
    private GameInfoCallback gameInfoCallback = new GameinfoCallbacks(this);

    /**
     * Cleared once a rank response settles the matter, which stops later repeat requests.
     */
    private boolean rankNeedsLoad = true;

    /**
     * Runs after each comment-list response and on MessageTypes.Flag events. It requests rank data
     * only after game info has loaded, only for games that are not online, and only while
     * rankNeedsLoad is still true.
     */
    private void requestRankInfo() {
        if (gameInfo != null && !gameInfo.isOnlineGame() && rankNeedsLoad) {
            gameInfoPresenter.requestRankInfo(gameId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view itself.
        rootView = inflater.inflate(R.layout.frag_gameinfo_layout, container, false);
        // Binding must happen here, because onViewCreated immediately uses the bound
        // RecyclerViews, title bar and video area.
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lists use the same adapter type and share one callback, and each adapter is handed
        // its own RecyclerView.
        dataListAdapter = new GameInfoDataAdapter(getActivity(), mRecyclerViewDataList, gameInfoCallback);
        mRecyclerViewDataList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewDataList.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewDataList.setAdapter(dataListAdapter);

        picWallAdapter = new GameInfoDataAdapter(getActivity(), mRecyclerViewPicWall, gameInfoCallback);
        mRecyclerViewPicWall.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewPicWall.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewPicWall.setAdapter(picWallAdapter);


        gameInfoPresenter = new GameInfoPresenter(this);
        giftPresenter = new GiftPresenter(this);

        //init scroll play helper
        scrollPlayHelper = new ScrollPlayHelper(this);

        //title bar init
        mTitleBar.setSelected(false);

        // video area starts at normal size
        setVideoAreaFullscreen(false);

        // EventBus rejects registering the same subscriber twice, so the check guards against
        // onViewCreated running again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // While the picture wall is showing, the host activity's bottom area is hidden for this
        // page.
        if (scrollPlayHelper != null && scrollPlayHelper.isPicWallShown()) {
            ((GameInfoActivity) getActivity()).mBottomArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageUnselected() {
        super.onPageUnselected();
        // On leaving the page, the bottom area comes back only for games that are not online, and
        // a playing video is paused. The player is not released.
        if (scrollPlayHelper != null && scrollPlayHelper.isPicWallShown()) {
            if (!gameInfo.isOnlineGame()) {
                ((GameInfoActivity) getActivity()).mBottomArea.setVisibility(View.VISIBLE);
            }
        }
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
        }
    }

    /**
     * @return true:表示不关闭fg
     */
    @Override
    public boolean onBackPressed() {
        // Back presses are consumed in this order: close the detail pop view, leave video
        // fullscreen, hide the picture wall. Only when none of these applies is the player
        // released and false returned, so the caller may close the page.
        if (detailPopView.getVisibility() == View.VISIBLE) {
            detailPopView.dismiss();
        } else {
            if (videoPlayer != null && videoPlayer.isFullScreen()) {
                videoPlayer.setFullScreen(false, true);
            } else {
                if (scrollPlayHelper.isPicWallShown()) {
                    scrollPlayHelper.showPicWall(false);
                } else {
                    releaseVideoPlayer();
                    return false;
                }
            }
        }
        return true;
    }

    @OnClick({R.id.title_back_btn, R.id.title_download_btn})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                // The title back button reuses onBackPressed and finishes the activity only when
                // nothing consumed the press.
                if (!onBackPressed()) {
                    getActivity().finish();
                }
                break;
            case R.id.title_download_btn:
                DownloadListActivity.openActivity(getActivity());
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved unless playback has completed, in which case the stored position
        // is removed. The player is only paused here, not released.
        if (videoPlayer != null) {
            if (!videoPlayer.isCompleted()) {
                long videoPlayPostion = videoPlayer.getCurrentPosition();
                PlayHistoryManager.getInstance().savePosition("" + gameId, videoPlayPostion);
            } else {
                PlayHistoryManager.getInstance().removePosition("" + gameId);
            }
            videoPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {

        // Tears down the scroll helper, drops the EventBus subscription, and releases the player,
        // which also saves the playback position.
        super.onDestroy();
        if (scrollPlayHelper != null) {
            scrollPlayHelper.destroy();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        releaseVideoPlayer();
    }

    @Override
    public String getPageId() {
        // The page id is gameId as a decimal string; for example, 42 becomes "42".
        return "" + gameId;
    }

    @Override
    public void onGetCommentListRsp(List<CommentItem> list) {
        // The old comment count must be read before setCommentList replaces the list, so the
        // adapter knows how many existing rows the new list takes over, starting at the comment
        // start position.
        Logger.debug("GameinfoFragment", "onGetCommentListRsp " + list.size());
        dataListAdapter.updateCommentList(list, gameInfo.getCommentStartPosition(), gameInfo.getCommentList().size());
        gameInfo.setCommentList(list);
        // The rank request is chained after comments so that it only runs once game info is known.
        requestRankInfo();
    }

    @Override
    public void onRefreshCommentFailed(CommentItem item) {
        Logger.debug("GameinfoFragment", "onRefreshCommentFailed " + item);

        // The start position and the previous count are captured before addComment grows the list.
        // The adapter then gets the whole list plus the old size.
        int startPostion = gameInfo.getCommentStartPosition();
        int prevCount = gameInfo.getCommentList().size();
        gameInfo.addComment(item);
        dataListAdapter.updateCommentList(gameInfo.getCommentList(), startPostion, prevCount);
    }

    @Override
    public void onGetRankUserInfoListRsp(long gameId, RankUserInfo rankUserInfoList) {
        if (getActivity() != null) {
            Logger.debug("GameinfoFragment", "onGetRankUserInfoListRsp " + gameId + " " + rankUserInfoList);
            if (rankUserInfoList != null) {
                dataListAdapter.updateRankInfo(rankUserInfoList, gameInfo.getRankPosition());
                if (gameId > 0) {
                    rankNeedsLoad = false;
                }
            } else {
                rankNeedsLoad = false;
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Must be set before game info arrives, because reports, play history and gift requests read
     * this field.
     */
    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    @Override
    public void onGetGameInfo(GameInfo gameInfo1) {
        // Responses arriving after the fragment is detached are dropped.
        if (getActivity() == null) {
            return;
        }
        // A null argument does not clear the cached info; the page is simply redrawn from the
        // previous gameInfo, if there is one.
        if (gameInfo1 != null) {
            gameInfo = gameInfo1;
        }
        if (gameInfo != null) {
            // The video cover is loaded with pic_empty_dark as the placeholder.
            UrlUtils.loadImage(videoPreview, gameInfo.getVideoCoverUrl(), R.drawable.pic_empty_dark);

            // Both list layouts and the title bar become visible only once data exists.
            dataListlOsvLayout.setVisibility(View.VISIBLE);
            picWallOsvLayout.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.VISIBLE);

            mTitleBar.getTitleTv().setText(gameInfo.getGameName());
            mTitleBar.getLikeBtn().setVisibility(View.GONE);

            // update data
            dataListAdapter.setData(gameInfo.getDataList());
            picWallAdapter.setData(gameInfo.getPicWallList());

            // 根据新的类型刷新数据
            if (!gameInfo.isNewGame()) {

                //request comments
                if (!gameInfo.isOnlineGame()) {
                    // Comments are requested with the game id from gameInfo and no extra item.
                    // Online games skip comments, and so they never trigger the rank request
                    // either.
                    gameInfoPresenter.requestCommentList(gameInfo.getGameId(), null);
                }
                // Games that are not new allow up to 500dp of top overscroll, while new games get
                // 0dp. The tutorial view is added until the preference sp_key_gameinfo_tutorial
                // reads true.
                dataListlOsvLayout.setTopMaxOverscrollDis(DensityUtils.dp2px(500.0F));

                if (!PreferenceUtils.getBoolean("sp_key_gameinfo_tutorial", false)) {
                    GameInfoTutorialView tutorial = new GameInfoTutorialView(getActivity());
                    mRootVG.addView(tutorial);
                }
            } else {
                //新游无评论
                dataListlOsvLayout.setTopMaxOverscrollDis(DensityUtils.dp2px(0.0F));
            }

            // 如果有视频显示， 加载视频
            if (!gameInfo.isNewGame() && !TextUtils.isEmpty(gameInfo.getVideoUrl())) {
                // The play button appears only for games that are not new and have a video URL.
                // With autoplay on, any existing player is released first, because
                // startVideoPlayer does nothing while a player already exists.
                playBtn.setVisibility(View.VISIBLE);
                playBtn.setSize(gameInfo.getVideoSize());
                if (ConnectionManager.getInstance().isAutoPlayEnabled()) {
                    releaseVideoPlayer();
                    startVideoPlayer();
                }
            } else {
                playBtn.setVisibility(View.INVISIBLE);
            }

            //update gift list
            if (gameInfo.hasGift()) {
                // Gift requests use the account uuid and the gameId field, not
                // gameInfo.getGameId().
                giftPresenter.requestGiftList(AccountManager2.getInstance().getUuid(), gameId);
            }

            // online game, detail pop no border
            if (gameInfo.isOnlineGame()) {
                // For online games the detail pop view loses its padding and the data list loses
                // its margins.
                detailPopView.setPadding(0, 0, 0, 0);
                ((RelativeLayout.LayoutParams) dataListlOsvLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onGetGiftCodeList(List<GiftCodeItem> giftCodeItemList) {
        if (getActivity() == null) {
            return;
        }
        if (giftCodeItemList != null) {
            Logger.debug("GameinfoFragment", "onGetGiftCodeList " + giftCodeItemList.size());
            // Uses the same range-replacement pattern as comments: the old gift count is read
            // before setGiftList swaps the list.
            dataListAdapter.updateGiftCodeList(giftCodeItemList, gameInfo.getGiftStartPosition(),
                    gameInfo.getGiftList().size());
            gameInfo.setGiftList(giftCodeItemList);
        } else {
            Logger.debug("GameinfoFragment", "onGetGiftCodeList list == null");
        }
    }

    @Override
    public void onGetGiftCode(long gameId, long giftId, String giftCode) {
        if (getActivity() == null) {
            return;
        }
        // Responses for another game, or responses that arrive before game info exists, are
        // ignored.
        if (gameId != this.gameId || gameInfo == null) {
            return;
        }

        // Only the list is copied. The items are the same objects, so setGiftCode updates the
        // entries the adapter shows. Only the first item with a matching id is handled, and when
        // no item matches nothing happens.
        List<GiftCodeItem> cloneList = new ArrayList(gameInfo.getGiftList());
        for (GiftCodeItem item : cloneList) {
            if (item.getGiftId() == giftId) {
                item.setGiftCode(giftCode);
                dataListAdapter.notifyDataSetChanged();
                gameInfoCallback.showGiftCode(item.getGiftCode());
                return;
            }
        }
    }

    /**
     * 启动播放器
     */
    final void startVideoPlayer() {
        // Does nothing if a player already exists. The new player is added to mVideoArea before
        // play starts, and it starts at videoSeekPosition.
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayerPlugin(getActivity());
            // origin model
            videoPlayer.setOriginModel(((BaseActivity) getActivity()).getOriginModel(true));
            videoPlayer.setVideoReportId("" + gameId);
            videoPlayer.setVideoReportType(1);

            mVideoArea.addView(videoPlayer);

            videoPlayer.setStartPosition(videoSeekPosition);
            videoPlayer.play(gameInfo.getVideoUrl());
            videoSeekPosition = 0;

            // The toast shows once, on network type 1, when data-network playback is not allowed.
            // It includes the video size.
            if (!netHintShown && !ConnectionManager.getInstance().isDataNetPlayAllowed()
                    && NetworkStateHelper.getNetworkType() == 1) {
                netHintShown = true;
                Toast.makeText(getActivity(), DateFormatUtils.getString(R.string.video_data_net_hint_toast,
                        new Object[]{gameInfo.getVideoSize()}), Toast.LENGTH_LONG).show();
            }
        }
    }

    //释放播放器
    private void releaseVideoPlayer() {

        if (videoPlayer != null) {
            // The position is saved or removed only if playback had started. Every existing player
            // is then reset, released and set to null, so the next start builds a fresh one.
            if (videoPlayer.isStarted()) {
                if (!videoPlayer.isCompleted()) {
                    long videoPlayPostion = videoPlayer.getCurrentPosition();
                    PlayHistoryManager.getInstance().savePosition("" + gameId, videoPlayPostion);
                } else {
                    PlayHistoryManager.getInstance().removePosition("" + gameId);
                }
                videoPlayer.stop();

            }
            videoPlayer.reset();
            videoPlayer.release();
            videoPlayer = null;
        }
    }


    private void setVideoAreaFullscreen(boolean longer) {
        if (mVideoArea != null) {
            // Setting longer to true makes the area fill its parent; otherwise it uses
            // GameInfoActivity.VIDEO_HEIGHT. The translation is reset to 0 so any earlier offset
            // is cleared.
            if (longer) {
                mVideoArea.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mVideoArea.getLayoutParams().height = GameInfoActivity.VIDEO_HEIGHT;
            }
            mVideoArea.setTranslationY(0);
            // The layout params are changed in place, so a layout pass has to be requested
            // explicitly.
            mVideoArea.requestLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageTypes.Flag event) {
        Logger.debug("GameinfoFragment", "onEventMainThread MiLinkEvent.StatusLogined");
        // Retries the rank request, and reloads the gift list only when gifts are already listed.
        requestRankInfo();
        if (gameInfo != null && gameInfo.hasGift() && !gameInfo.getGiftList().isEmpty()) {
            giftPresenter.requestGiftList(AccountManager2.getInstance().getUuid(), gameId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentInfo commentInfo) {
        // A new comment triggers a full comment reload that carries the item. It is skipped if the
        // conversion yields null or the page is not ready.
        CommentItem item = CommentItem.fromCommentInfo(commentInfo);
        Logger.debug("GameinfoFragment", "onEvent CommentInfo = " + commentInfo + " data = " + item);
        if (item != null && gameInfoPresenter != null && gameInfo != null) {
            gameInfoPresenter.requestCommentList(gameInfo.getGameId(), item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LikeInfo event) {
        if (dataListAdapter != null) {
            dataListAdapter.updateLike(event);
        }
    }

    /**
     * 收到评论刷新的event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentChangedEvent event) {
        if (dataListAdapter != null) {
            dataListAdapter.updateComment(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlertDialogEvent event) {
        Logger.debug("GameinfoFragment", "onEventMainThread AlertDialogEvent");
        // Only dialogs for this game are handled, and only EVENT_OK. An empty extra or the value
        // "download" is ignored; any other extra is parsed as gift JSON.
        if (gameId != event.id) {
            return;
        }
        switch (event.type) {
            case EVENT_OK:
                if (!TextUtils.isEmpty(event.extra) && !event.extra.equals("download")) {
                    try {
                        JSONObject obj = new JSONObject(event.extra);
                        GiftCodeItem itemData = GiftCodeItem.fromJson(obj);
                        if (itemData != null) {
                            // In order: an existing code is shown at once; a logged-out user is
                            // sent to login; otherwise a gift id of 0 or more requests a code, but
                            // only if the game's package has an installed version above 0, and
                            // failing that a toast asks for installation.
                            if (!TextUtils.isEmpty(itemData.getGiftCode())) {
                                gameInfoCallback.showGiftCode(itemData.getGiftCode());
                                return;
                            }
                            if (!AccountManager2.getInstance().isLoggedIn()) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                ActivityUtils.startActivity(getActivity(), intent);
                                return;
                            }
                            if (itemData.getGiftId() >= 0) {
                                if (gameInfo != null
                                        && NetworkStateHelper.getInstalledVersion(gameInfo.getPackageName()) > 0) {
                                    giftPresenter.requestGiftCode(AccountManager2.getInstance().getUuid(), gameId,
                                            itemData.getGiftId());
                                } else {
                                    Toast.makeText(getActivity(), R.string.gift_install_toast,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // JSON parse failures and any other exception in this branch are caught,
                        // and the raw extra is logged.
                        Logger.error("GameinfoFragment", "AlertDialogEvent " + event.extra);
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        if (gameInfo == null) {
            return;
        }

        // On network type 1, the hint appears unless the video was locked by event 2001 or data
        // playback is allowed. Type 2 resumes the player. Other types change nothing.
        switch (NetworkStateHelper.getNetworkType()) {
            case 1:
                if (videoPlayer != null && !videoLocked && !ConnectionManager.getInstance().isDataNetPlayAllowed()) {
                    videoPlayer.showDataNetHint(gameInfo.getVideoDuration(), gameInfo.getVideoSize());
                }
                break;
            case 2:
                if (videoPlayer != null) {
                    videoPlayer.resume();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerEvent event) {
        if (event == null) {
            return;
        }
        // The scroll helper receives every event, even when there is no player.
        scrollPlayHelper.onPlayerEvent(event);
        if (videoPlayer == null) {
            return;
        }

        switch (event.type) {
            case 1001:
                // The fullscreen change is applied only if the event's flag matches the player's
                // current state. Both lists scroll to the top, the area is resized, and the
                // orientation and bottom area are switched to match.
                if (event.playerId == videoPlayer.getPlayerId()
                        && event.fullscreen == videoPlayer.isFullScreen()) {
                    mRecyclerViewDataList.scrollToPosition(0);
                    mRecyclerViewPicWall.scrollToPosition(0);
                    setVideoAreaFullscreen(event.fullscreen);
                    if (event.fullscreen) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        ((GameInfoActivity) getActivity()).mBottomArea.setVisibility(View.GONE);
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        ((GameInfoActivity) getActivity()).mBottomArea.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1002:
                // The player leaves fullscreen first, if needed, and is then released, which saves
                // or clears its position.
                if (event.playerId == videoPlayer.getPlayerId()) {
                    if (videoPlayer.isFullScreen()) {
                        mRecyclerViewDataList.scrollToPosition(0);
                        mRecyclerViewPicWall.scrollToPosition(0);
                        setVideoAreaFullscreen(false);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    releaseVideoPlayer();
                }
                break;
            case 1003:
                // The player is attached to whichever list is currently visible, and it is paused
                // while the detail pop view is open.
                if (event.playerId == videoPlayer.getPlayerId()) {
                    if (scrollPlayHelper.isPicWallShown()) {
                        scrollPlayHelper.attachPlayer(mRecyclerViewPicWall);
                    } else {
                        scrollPlayHelper.attachPlayer(mRecyclerViewDataList);
                    }
                    if (detailPopView.getVisibility() == View.VISIBLE) {
                        if (videoPlayer != null) {
                            videoPlayer.pause();
                        }
                    }
                }
                break;
            case 1004:
                // An event from a different player pauses this one if it is playing.
                if (event.playerId != videoPlayer.getPlayerId()) {
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                    }
                }
                break;
            case 2001:
                // Sets videoLocked, which stops later network-change hints, and resumes playback.
                if (event.playerId == videoPlayer.getPlayerId()) {
                    videoLocked = true;
                    videoPlayer.resume();
                }
        }
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public void onOpenStateChanged(boolean open) {

    }


}
