/*
 * Drives the scroll-linked effects and inline video playback of the developer page, which has a
 * data list and a picture wall stacked behind it. The scroll and over-scroll listeners registered
 * in the constructor move the top banner, switch the title bar's selected state, and open or close
 * the picture wall through setPicWallMode. Each scroll frame runs stopVideoOnScroll, and each idle
 * scroll state runs playVideoOnScroll. Both share one gallery player and one active game-card
 * player, which is drawn from playerMap. The activity forwards gallery selection, player events
 * and network changes to the public handlers, which restart, destroy or hint on those same
 * players.
 */
package com.evteria.knights.ui.developer.scroll;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evteria.knights.R;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.developer.activity.DeveloperPersonalActivity;
import com.evteria.knights.ui.developer.data.GameCardData;
import com.evteria.knights.ui.developer.data.VideoGalleryData;
import com.evteria.knights.ui.developer.holder.DpEmptyItemHolder;
import com.evteria.knights.ui.developer.holder.DpExtendItemHolder;
import com.evteria.knights.ui.developer.holder.DpVideoGalleryItemHolder;
import com.evteria.knights.ui.developer.holder.DpVideoGameinfoItemHolder;
import com.evteria.knights.ui.developer.holder.BlankHolder;
import com.evteria.knights.ui.developer.videogallery.model.VGVideo;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.view.OverScrollViewLayout;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TextFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery video takes priority over game-card videos, and at most one card player is attached
 * at a time. All state lives on the UI thread through the view callbacks.
 */
public class ScrollAnimeHelper {

    /**
     * Source of every view and the data adapter this helper reads; the fields must already be set
     * up before construction.
     */
    private DeveloperPersonalActivity activity;

    /**
     * While true, the gallery and game-card holder lookups return null, banner tracking follows
     * the picture wall list, and playVideoOnScroll does nothing.
     */
    private boolean picWallShown = false;

    /**
     * Single player for the video gallery row; it is replaced when the selected URL changes and
     * rebuilt after an error event.
     */
    private VideoPlayerPlugin galleryPlayer;
    /**
     * Card player currently attached to a game-card row; it is always taken from playerMap, so
     * detaching it keeps the player for reuse.
     */
    private VideoPlayerPlugin gameInfoPlayer;

    /**
     * URLs whose data-network toast has already been shown, so each URL toasts at most once.
     */
    private List<String> playedUrls = new ArrayList<>();
    /**
     * Gallery URLs recorded on event 2001; onNetworkChanged shows no data hint for them.
     */
    private List<String> pausedUrls = new ArrayList<>();

    /**
     * Card players keyed by player id, and that id is written into the card's position field so
     * the card finds its player again.
     */
    private Map<Long, VideoPlayerPlugin> playerMap = new HashMap<>();

    /**
     * Fling depth past the top that arms the auto-open bounce; for a 500 px video height this is
     * 200 px, and the bounce target is 1000 px.
     */
    private static final int overScrollThreshold = 2 * GameInfoActivity.VIDEO_HEIGHT / 5;
    private static final int overScrollLimit = 2 * GameInfoActivity.VIDEO_HEIGHT;
    /**
     * Set to true after the first gallery start and never cleared here, so scrolling starts the
     * gallery by itself at most once.
     */
    private boolean galleryAutoPlayed = false;

    /**
     * Wires every listener; nothing is attached until this runs, so the helper must be built after
     * the activity's views exist.
     */
    public ScrollAnimeHelper(DeveloperPersonalActivity activity) {

        this.activity = activity;

        this.activity.mRecyclerViewDataList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the visible list drives the banner; the data list is hidden while the wall
                // is open, so its offsets would be stale.
                if (!picWallShown)
                    updateTopBanner(recyclerView);

                // Runs on every scroll frame so a video leaving its zone stops at once, while
                // starting waits for the idle state below.
                stopVideoOnScroll(recyclerView);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    playVideoOnScroll(recyclerView);
            }
        });

        // Mirror of the data list listener: the banner follows the picture wall only while it is
        // open.
        this.activity.mRecyclerViewPicWall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (picWallShown)
                    updateTopBanner(recyclerView);
            }
        });

        // data wall上拉动画，自动展开图墙
        this.activity.mDataListlOsvLayout.setOverScrollListener(new OverScrollViewLayout.OverScrollListener() {

            // Set by a deep fling past the top and consumed by the next non-fling nested call; it
            // shadows the callback parameter of the same name.
            private boolean armed = false;

            @Override
            public void onTopBoundaryCrossed(boolean armed, boolean byVelocity) {
            }

            @Override
            public void onScrollYChanged(int scrollY) {
                // Any non-zero scroll of the data list layout opens the wall, including the bounce
                // that animateScrollTo below starts.
                if (scrollY != 0)
                    setPicWallMode(true);
            }

            @Override
            public void onScrollYChangedNested(int scrollY, boolean byVelocity) {
                if (scrollY <= 0) {
                    // Pull distance is turned into cover fade: with a 500 px video height and
                    // scrollY -250, alpha is 250 × 0.8 / 500 = 0.4, so the cover shows at 0.6; a
                    // pull of 1.25 × video height or more clamps it to fully clear.
                    float alpha = -scrollY * 0.8f / GameInfoActivity.VIDEO_HEIGHT;
                    if (alpha > 1.0f)
                        alpha = 1.0f;
                    if (alpha < 0.0f)
                        alpha = 0.0f;
                    activity.mPicWallCover.setAlpha2(1.0f - alpha);

                    // 根据滚动距离决定是否执弹跳效果
                    if (byVelocity) {
                        // 根据速度: 是否可弹跳
                        armed = (-scrollY >= overScrollThreshold);
                    } else {
                        // 用户touch: 立刻执行弹跳，并恢复之前状态
                        if (armed) {
                            armed = false;
                            // Springs the list well past the top over 300 ms so the picture wall
                            // takes over.
                            activity.mDataListlOsvLayout.animateScrollTo(-overScrollLimit, 300);
                        }
                    }
                }
            }
        });

        // pic wall下拉动画，自动收回图墙
        this.activity.mPicWallOsvLayout.setOverScrollListener(new OverScrollViewLayout.OverScrollListener() {

            // Armed once a fling pull reaches 75 dp; the next plain scroll change then closes the
            // wall.
            private boolean armed = false;

            @Override
            public void onTopBoundaryCrossed(boolean armed, boolean byVelocity) {
            }

            @Override
            public void onScrollYChanged(int scrollY) {
                // Disarms before closing so one release closes the wall only once.
                if (armed) {
                    armed = false;
                    setPicWallMode(false);
                }
            }

            @Override
            public void onScrollYChangedNested(int scrollY, boolean byVelocity) {
                if (scrollY < 0) {
                    // Pulling down past the top drags the banner with the content by the same
                    // distance.
                    activity.mTopBanner.setTranslationY(-scrollY);
                } else if (scrollY == 0) {
                    // The banner snaps back only when the wall list is at its very top, so an
                    // offset set by updateTopBanner while scrolled is kept.
                    if (!ViewCompat.canScrollVertically(activity.mRecyclerViewPicWall, -1)) {
                        activity.mTopBanner.setTranslationY(0f);
                    }
                } else {
                    // The hint shows only when the pull is greater than the collapse button height
                    // plus one line of hint text, so it has room; its height grows with the pull
                    // beyond the button.
                    if (byVelocity && scrollY > activity.mCollapsBtn.getHeight() + activity.mCollapsBtnHint.getTextSize()) {
                        activity.mCollapsBtnHint.setVisibility(View.VISIBLE);

                        ViewGroup.LayoutParams lp = activity.mCollapsBtnHint.getLayoutParams();
                        lp.height = scrollY - activity.mCollapsBtn.getHeight();
                        activity.mCollapsBtnHint.requestLayout();

                        // Past 75 dp the hint says release and arms the close; below that it asks
                        // to pull further and disarms.
                        if (scrollY >= ScreenUtils.dpToPx(75f)) {
                            armed = true;
                            activity.mCollapsBtnHint.setText(R.string.release_collaps_hint);
                        } else {
                            armed = false;
                            activity.mCollapsBtnHint.setText(R.string.up_collaps_hint);
                        }
                    } else {
                        activity.mCollapsBtnHint.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // 防止穿透
        this.activity.mPicWallCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on the cover, whatever its alpha.
                return true;
            }
        });

        // 收回按钮点击
        this.activity.mCollapsBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift closes the wall; returning true for all actions keeps the
                // button holding the gesture until then.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        setPicWallMode(false);
                        break;
                }
                return true;
            }
        });
    }

    // pictureWall是否完全展开
    public boolean isPicWallShown() {
        // Fully open means set through setPicWallMode(true), not merely being dragged.
        return picWallShown;
    }

    // topBanner随列表滑动
    public void updateTopBanner(RecyclerView recyclerView) {
        // Assumes a LinearLayoutManager; the cast fails for any other layout manager.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View view = manager.findViewByPosition(manager.findFirstVisibleItemPosition());
        if (view != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder != null && holder instanceof DpExtendItemHolder) {
                DpExtendItemHolder extendItemHolder = (DpExtendItemHolder) holder;

                // The banner is pinned to the top of the first visible header row, so it scrolls
                // with that row.
                int top = manager.getDecoratedTop(view);
                activity.mTopBanner.setTranslationY(top);

                // 改变顶边颜色
                boolean unselected;
                // The title bar becomes selected once the header row's bottom (top + item height)
                // rises to the title bar's bottom or above; for example, top -300 with height 400
                // gives 100, and against a 150 px bar the title is selected.
                if ((top + extendItemHolder.getItemHeight()) > activity.mTitleBar.getTitleBarHeight()) {
                    unselected = true;
                } else {
                    unselected = false;
                }
                setTitleUnselected(unselected);
            } else if (holder != null && holder instanceof BlankHolder) {
                BlankHolder blankItemHolder = (BlankHolder) holder;

                int top = manager.getDecoratedTop(view);
                activity.mTopBanner.setTranslationY(top);

                // 改变顶边颜色
                boolean unselected;
                if ((top + blankItemHolder.getItemHeight()) > activity.mTitleBar.getTitleBarHeight()) {
                    unselected = true;
                } else {
                    unselected = false;
                }
                setTitleUnselected(unselected);
            } else if (holder != null && holder instanceof DpEmptyItemHolder) {
                // 分隔
                setTitleUnselected(true);
            } else {
                // holder非当前设备范围，无法解析， 空间隐藏
                setTitleUnselected(false);
                // Any other first row hides the banner fully above its own top edge.
                activity.mTopBanner.setTranslationY(-activity.mTopBanner.getHeight());
            }

        }
    }

    /**
     * True leaves the title bar unselected, and so does an open picture wall.
     */
    private void setTitleUnselected(boolean unselected) {
        // An open wall forces the unselected look whatever the caller passes.
        if (unselected || picWallShown) {
            activity.mTitleBar.setSelected(false);
        } else {
            activity.mTitleBar.setSelected(true);
        }
    }

    // 打开或关闭照片墙
    public void setPicWallMode(boolean show) {
        // Opening hides the data list and its cover behind the wall and shows the collapse button.
        if (show) {
            picWallShown = true;
            activity.mDataListlOsvLayout.setVisibility(View.INVISIBLE);
            activity.mPicWallCover.setVisibility(View.INVISIBLE);
            activity.mCollapsBtn.setVisibility(View.VISIBLE);
            // With the flag now true, both holder lookups return null, so this pauses a playing
            // gallery or detaches the card player.
            stopVideoOnScroll(activity.mRecyclerViewDataList);
        } else {
            // The flag must be cleared first: setTitleUnselected and playVideoOnScroll below both
            // look at it, and playVideoOnScroll returns early while it is true.
            picWallShown = false;
            activity.mCollapsBtn.setVisibility(View.INVISIBLE);
            activity.mCollapsBtnHint.setVisibility(View.INVISIBLE);
            // Resets the wall so the next opening starts at its first row.
            activity.mRecyclerViewPicWall.scrollToPosition(0);

            // Slides the banner from wherever the drag left it back to 0 in 300 ms, the same
            // length as the list's scroll back.
            ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(activity.mTopBanner, View.TRANSLATION_Y,
                    activity.mTopBanner.getTranslationY(),
                    0);
            valueAnimator.setDuration(300).start();
            setTitleUnselected(true);

            activity.mDataListlOsvLayout.setVisibility(View.VISIBLE);
            activity.mDataListlOsvLayout.animateScrollTo(0, 300);
            activity.mPicWallCover.setVisibility(View.VISIBLE);
            // Restarts playback for whatever video row is now in place, since opening the wall
            // stopped it.
            playVideoOnScroll(activity.mRecyclerViewDataList);
        }
    }

    /**
     * Destroys the gallery player and every card player in the map; the active card player is one
     * of the map's values, so it is destroyed too.
     */
    public void releasePlayers() {
        if (galleryPlayer != null) {
            galleryPlayer.destroy();
            galleryPlayer = null;
        }

        for (VideoPlayerPlugin player : playerMap.values()) {
            player.destroy();
        }
        playerMap.clear();
    }

    // 列表滚动时自动检测播放
    public void playVideoOnScroll(RecyclerView recyclerView) {

        // Nothing plays while the wall is open or while the auto-play setting is off.
        if (picWallShown)
            return;

        if (!AppSettings.getInstance().shouldAutoPlayVideo())
            return;

        // Gallery first: an existing, paused gallery player resumes only if the gallery has never
        // auto-started and its row is in view.
        if (galleryPlayer != null) {

            if (!galleryPlayer.isResumed() && !galleryAutoPlayed) {
                DpVideoGalleryItemHolder galleryItemHolder = findGalleryHolder(recyclerView);
                if (galleryItemHolder != null) {
                    galleryPlayer.resume();
                    galleryAutoPlayed = true;
                    return;
                }
            }

            // A playing gallery blocks any card player from starting.
            if (galleryPlayer.isResumed())
                return;

        } else if (!galleryAutoPlayed) {

            // First start: builds the gallery player for the selected video only if the row at the
            // holder's position is really gallery data.
            DpVideoGalleryItemHolder galleryItemHolder = findGalleryHolder(recyclerView);
            if (galleryItemHolder != null) {
                int sPos = galleryItemHolder.getHolderPosition();
                List<BaseHolderData> dpItemDataList = activity.dataListAdapter.getItems();
                if (!dpItemDataList.isEmpty() && VideoGalleryData.isVideoGallery(dpItemDataList.get(sPos))) {
                    VideoGalleryData holderData = (VideoGalleryData) dpItemDataList.get(sPos);
                    galleryPlayer = new VideoPlayerPlugin(activity);
                    galleryItemHolder.attachPlugin(galleryPlayer, holderData.getSelected().getUrl());

                    showNetHint(holderData.getSelected().getUrl(),
                            holderData.getSelected().getSize());

                    // Returning here leaves card videos alone on the same pass.
                    galleryAutoPlayed = true;
                    return;
                } else {
                    LogSettings.infoTagged("DpScrollAnimeHelper", "onPlayVideoScrolledCheck DpVideoGalleryItemHolderData err " + sPos + "/" + dpItemDataList.size());
                }
            }
        }

        // Card path: picks the card whose video area crosses the screen's mid-line.
        DpVideoGameinfoItemHolder gameinfoItemHolder = findGameInfoHolder(recyclerView);
        if (gameinfoItemHolder != null) {
            int sPos = gameinfoItemHolder.getItemPosition();
            List<BaseHolderData> dpItemDataList = activity.dataListAdapter.getItems();
            if (!dpItemDataList.isEmpty() && GameCardData.isGameCard(dpItemDataList.get(sPos))) {
                GameCardData holderData = (GameCardData) dpItemDataList.get(sPos);
                // The card's position field holds its player id once a player has been made for
                // it, so this finds the reused player; on first sight it misses and a new list
                // player is made.
                VideoPlayerPlugin player = playerMap.get(holderData.getPosition());
                if (player == null) {
                    player = new VideoPlayerPlugin(activity);
                    player.setVideoType(VideoPlayerPlugin.VideoType.LIST);
                    // Overwrites the card's position with the new player id so the map lookup
                    // above hits next time.
                    holderData.setPosition(player.getPlayerId());
                    playerMap.put(holderData.getPosition(), player);
                }

                if (gameInfoPlayer != null) {
                    // Same player already attached: nothing to do, which keeps repeated idle
                    // events from restarting playback.
                    if (gameInfoPlayer.getPlayerId() == player.getPlayerId()) {
                        return;
                    }

                    // 视频正在播放中，先停掉之前播放
                    if (gameInfoPlayer.isLoaded() && gameInfoPlayer.isResumed())
                        gameInfoPlayer.pause();

                    // The old player is detached but stays in the map, so scrolling back reuses
                    // it.
                    gameInfoPlayer.detachFromParent();
                }

                // Gallery and card attach take different calls: attachPlugin for the gallery,
                // attachPlayer for a card.
                gameInfoPlayer = player;
                gameinfoItemHolder.attachPlayer(gameInfoPlayer, holderData.getVideoUrl());

                showNetHint(holderData.getVideoUrl(), holderData.getVideoSize());
            } else {
                LogSettings.infoTagged("DpScrollAnimeHelper", "onPlayVideoScrolledCheck DpGameinfoItemHolderData err " + sPos + "/" + dpItemDataList.size());
            }
        }
    }

    // 滑出视频区时停止播放
    private void stopVideoOnScroll(RecyclerView recyclerView) {
        // A playing gallery pauses once less than about two thirds of its video area is in view or
        // the wall is open; in that case card players are left as they are.
        if (galleryPlayer != null && galleryPlayer.isResumed()) {
            DpVideoGalleryItemHolder galleryItemHolder = findGalleryHolder(recyclerView);
            // findGalleryHolder already returns null while the wall is open, so the second test
            // alone covers that case.
            if (picWallShown || galleryItemHolder == null) {
                galleryPlayer.pause();
            }
        } else {
            // When the gallery is not playing, the card player is checked against the card now on
            // the mid-line.
            DpVideoGameinfoItemHolder gameinfoItemHolder = findGameInfoHolder(recyclerView);
            if (gameinfoItemHolder != null) {
                int sPos = gameinfoItemHolder.getItemPosition();
                List<BaseHolderData> dpItemDataList = activity.dataListAdapter.getItems();
                if (!dpItemDataList.isEmpty() && GameCardData.isGameCard(dpItemDataList.get(sPos))) {
                    GameCardData holderData = (GameCardData) dpItemDataList.get(sPos);
                    VideoPlayerPlugin player = playerMap.get(holderData.getPosition());
                    // Detaches the current list player when the item on the mid-line has no player
                    // or has a different one. The reference is then dropped so playVideoOnScroll
                    // attaches a player again.
                    if (gameInfoPlayer != null && (picWallShown || player == null || player.getPlayerId() != gameInfoPlayer.getPlayerId())) {
                        // 视频正在播放中，先停掉之前播放
                        if (gameInfoPlayer.isLoaded() && gameInfoPlayer.isResumed())
                            gameInfoPlayer.pause();

                        gameInfoPlayer.detachFromParent();
                        gameInfoPlayer = null;
                    }
                } else {
                    LogSettings.infoTagged("DpScrollAnimeHelper", "onStopVideoScrollCheck DpGameinfoItemHolderData err " + sPos + "/" + dpItemDataList.size());
                }
            } else if (gameInfoPlayer != null) {
                // 停掉主动播放的视频
                // 视频正在播放中，先停掉之前播放
                if (gameInfoPlayer.isLoaded() && gameInfoPlayer.isResumed())
                    gameInfoPlayer.pause();

                // No card on the mid-line: the current card player is paused if playing, detached
                // and dropped, but it stays in playerMap.
                gameInfoPlayer.detachFromParent();
                gameInfoPlayer = null;
            }
        }
    }

    // 画廊视频切换
    public void onGalleryVideoChanged(VideoGalleryData galleryData) {
        // Acts only while the gallery row is in its visible zone; otherwise the new selection is
        // not played here.
        DpVideoGalleryItemHolder galleryItemHolder = findGalleryHolder(activity.mRecyclerViewDataList);
        if (galleryItemHolder != null) {
            // Clears any card player so only the gallery video plays.
            if (gameInfoPlayer != null) {
                // 视频正在播放中，先停掉之前播放
                if (gameInfoPlayer.isLoaded() && gameInfoPlayer.isResumed())
                    gameInfoPlayer.pause();
                gameInfoPlayer.detachFromParent();
                gameInfoPlayer = null;
            }

            if (galleryPlayer != null) {
                // 视频URL相同，直接resume
                if (galleryPlayer.getVideoUrl().equals(galleryData.getSelected().getUrl())) {
                    // A repeated selection of the same video only resumes it, keeping its playback
                    // position.
                    if (!galleryPlayer.isResumed())
                        galleryPlayer.resume();
                    return;
                } else {
                    // A different video needs a fresh player, so the old one is destroyed rather
                    // than reused.
                    galleryPlayer.destroy();
                    galleryPlayer = null;
                }
            }

            // switch new plugin
            galleryPlayer = new VideoPlayerPlugin(activity);
            // The new player is attached with the selected video's URL, followed by the one-time
            // data toast.
            galleryItemHolder.attachPlugin(galleryPlayer, galleryData.getSelected().getUrl());

            showNetHint(galleryData.getSelected().getUrl(), galleryData.getSelected().getSize());

            // Marks the gallery as started so scroll-driven auto-play does not start it again.
            galleryAutoPlayed = true;
        }
    }


    /**
     * Returns the gallery holder only when its video area is sufficiently on screen, and records
     * its adapter position for the data lookup.
     */
    private DpVideoGalleryItemHolder findGalleryHolder(RecyclerView recyclerView) {

        if (picWallShown)
            return null;

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Only laid-out visible positions are checked; a gallery row outside this range counts as
        // not visible.
        int firstIndex = manager.findFirstVisibleItemPosition();
        int lastIndex = manager.findLastVisibleItemPosition();

        // Loop the visible item and detect if the player exists on it, also apply the num of the position
        for (int i = firstIndex; i <= lastIndex; i++) {
            View view = manager.findViewByPosition(i);
            if (view != null) {
                RecyclerView.ViewHolder tempHolder = recyclerView.getChildViewHolder(view);
                if (tempHolder != null && tempHolder instanceof DpVideoGalleryItemHolder) {
                    final DpVideoGalleryItemHolder holder = (DpVideoGalleryItemHolder) tempHolder;
                    // 当视频区有超过33%进入区域后播放
                    int videoStartTop = manager.getDecoratedTop(view) + holder.getVideoAreaTop();
                    int videoStopTop = videoStartTop + GameInfoActivity.VIDEO_HEIGHT;
                    int[] location = new int[2];
                    recyclerView.getLocationOnScreen(location);
                    // About a third of the video may sit under the title bar or below the list's
                    // screen bottom; with a 500 px video and a 150 px bar, the video top must be
                    // at least 150 - 165 = -15.
                    if (videoStartTop + 0.33f * GameInfoActivity.VIDEO_HEIGHT >= activity.mTitleBar.getTitleBarHeight() &&
                            videoStopTop - 0.33f * GameInfoActivity.VIDEO_HEIGHT <= location[1] + recyclerView.getHeight()) {
                        holder.setHolderPosition(i);
                        return holder;
                    } else {
                        // The first gallery row found decides: if it fails the test the scan
                        // stops, and later rows are not checked.
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Like findGalleryHolder, but selection is by the screen's horizontal mid-line, and failing
     * rows are skipped.
     */
    private DpVideoGameinfoItemHolder findGameInfoHolder(RecyclerView recyclerView) {
        if (picWallShown)
            return null;

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstIndex = manager.findFirstVisibleItemPosition();
        int lastIndex = manager.findLastVisibleItemPosition();

        // Loop the visible item and detect if the player exists on it, also apply the num of the position
        for (int i = firstIndex; i <= lastIndex; i++) {
            View view = manager.findViewByPosition(i);
            if (view != null) {
                RecyclerView.ViewHolder tempHolder = recyclerView.getChildViewHolder(view);
                if (tempHolder != null && tempHolder instanceof DpVideoGameinfoItemHolder) {
                    final DpVideoGameinfoItemHolder holder = (DpVideoGameinfoItemHolder) tempHolder;
                    // 视频区跨过屏幕中线时才选中
                    int videoStartTop = manager.getDecoratedTop(view) + holder.getVideoAreaTop();
                    int videoStopTop = videoStartTop + GameInfoActivity.VIDEO_HEIGHT;
                    // With a 1920 px screen the mid-line is 960; a video spanning 800 to 1300 is
                    // picked, and the first row found that spans it wins.
                    if (videoStartTop <= ScreenUtils.getScreenHeight() * 0.5f
                            && videoStopTop >= ScreenUtils.getScreenHeight() * 0.5f) {
                        holder.setItemPosition(i);
                        return holder;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Handles player events by player id; the gallery player, then the active card player, then
     * any other card player in the map is matched.
     */
    public void onPlayerEvent(PlayPosition playPosition) {
        switch (playPosition.level) {
            // Rebuilds the failing player; the gallery reuses its URL only if its row is still in
            // view.
            case 1006:
                LogSettings.errorTagged("DpScrollAnimeHelper", "onEventMainThread EVENT_TYPE_ERROR to reply id:" + playPosition.position);

                // The URL is read before destroy, since the player is thrown away.
                if (galleryPlayer != null && galleryPlayer.getPlayerId() == playPosition.position) {
                    // 播放器重新播放
                    String videoUrl = galleryPlayer.getVideoUrl();
                    galleryPlayer.destroy();
                    galleryPlayer = null;

                    DpVideoGalleryItemHolder galleryHolder = findGalleryHolder(activity.mRecyclerViewDataList);
                    if (galleryHolder != null) {
                        if (!TextUtils.isEmpty(videoUrl)) {
                            galleryPlayer = new VideoPlayerPlugin(activity);
                            galleryHolder.attachPlugin(galleryPlayer, videoUrl);
                            galleryAutoPlayed = true;
                        }
                    }
                } else if (gameInfoPlayer != null && gameInfoPlayer.getPlayerId() == playPosition.position) {
                    // 播放器重新播放
                    playerMap.remove(playPosition.position);
                    // Removing the map entry makes playVideoOnScroll miss the card's saved id and
                    // build a new player for the same card.
                    gameInfoPlayer.destroy();
                    gameInfoPlayer = null;
                    // Reruns the scroll check at once so the card on the mid-line gets its new
                    // player without waiting for a scroll.
                    playVideoOnScroll(activity.mRecyclerViewDataList);
                } else {
                    // An idle card player that failed is dropped from the map; the following check
                    // builds a new one if its card is on the mid-line.
                    VideoPlayerPlugin player = playerMap.get(playPosition.position);
                    if (player != null) {
                        // 播放器重新播放
                        playerMap.remove(playPosition.position);
                        player.destroy();
                        playVideoOnScroll(activity.mRecyclerViewDataList);
                    }
                }
                break;
            // Same matching as above, but players are only destroyed and nothing restarts.
            case 1002:
                if (galleryPlayer != null && galleryPlayer.getPlayerId() == playPosition.position) {
                    galleryPlayer.destroy();
                    galleryPlayer = null;
                } else if (gameInfoPlayer != null && gameInfoPlayer.getPlayerId() == playPosition.position) {
                    playerMap.remove(playPosition.position);
                    gameInfoPlayer.destroy();
                    gameInfoPlayer = null;
                } else {
                    VideoPlayerPlugin player = playerMap.get(playPosition.position);
                    if (player != null) {
                        playerMap.remove(playPosition.position);
                        player.destroy();
                    }
                }
                break;
            // Records the gallery URL so later network changes show no data hint for it, and hides
            // the current hint.
            case 2001:
                if (galleryPlayer != null && galleryPlayer.getPlayerId() == playPosition.position) {
                    pausedUrls.add(galleryPlayer.getVideoUrl());
                    galleryPlayer.dismissDataNetHint();
                }
                break;
            // Reruns the stop check on the data list.
            case 1003:
                stopVideoOnScroll(activity.mRecyclerViewDataList);
                break;
        }
    }

    /**
     * Reacts to the network type; only types 1 and 2 are handled and others change nothing.
     */
    public void onNetworkChanged(NetworkChangeEvent event) {
        switch (DownloadHelper.getNetworkType()) {
            // On type 1 the gallery player shows its data hint with the selected video's duration
            // and size, unless the URL is in pausedUrls, the play-always setting is on, or the
            // gallery row is out of view.
            case 1:
                // With no gallery player, type 1 shows nothing; card players get no hint here.
                if (galleryPlayer != null && !pausedUrls.contains(galleryPlayer.getVideoUrl())) {
                    if (!AppSettings.getInstance().isPlayVideoAlways()) {
                        DpVideoGalleryItemHolder galleryItemHolder = findGalleryHolder(activity.mRecyclerViewDataList);
                        if (galleryItemHolder != null) {
                            int sPos = galleryItemHolder.getHolderPosition();
                            List<BaseHolderData> videoList = activity.dataListAdapter.getItems();
                            if (!videoList.isEmpty() && VideoGalleryData.isVideoGallery(videoList.get(sPos))) {
                                VideoGalleryData holderData = (VideoGalleryData) videoList.get(sPos);
                                VGVideo item = holderData.getSelected();
                                if (item != null) {
                                    galleryPlayer.showDataNetHint(item.getDuration(), item.getSize());
                                } else {
                                    LogSettings.infoTagged("DpScrollAnimeHelper", "onEventMainThread NetWorkChangeEvent VGNormalData == null");
                                }
                            } else {
                                LogSettings.infoTagged("DpScrollAnimeHelper", "onEventMainThread NetWorkChangeEvent err " + sPos + "/" + videoList.size());
                            }
                        }
                    }
                }
                break;
            // Type 2 removes any gallery hint.
            case 2:
                if (galleryPlayer != null) {
                    galleryPlayer.dismissDataNetHint();
                }
                break;
        }
    }

    // 网络请求提示
    private void showNetHint(String videoUrl, String videoSize) {
        // Both the URL and a size text are needed, since the size fills the toast message.
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(videoSize))
            return;

        // Each URL toasts once for the helper's lifetime.
        if (playedUrls.contains(videoUrl))
            return;

        // 设置为有网络状态下总是播放
        if (AppSettings.getInstance().isPlayVideoAlways())
            return;

        // 其他网络类型不提示
        if (DownloadHelper.getNetworkType() != 1) {
            return;
        }

        // The URL is recorded only when the toast is really shown, so a video first played on
        // another network type can still toast later on type 1.
        playedUrls.add(videoUrl);

        // Long toast with the video size put into the message string.
        Toast.makeText(activity, TextFormatter.formatResString(R.string.video_data_net_hint_toast, videoSize), Toast.LENGTH_LONG).show();
    }

}
