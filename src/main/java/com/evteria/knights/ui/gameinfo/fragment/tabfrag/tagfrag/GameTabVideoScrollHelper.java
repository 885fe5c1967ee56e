/*
 * Auto-plays one video in the tag fragment's RecyclerView and tears it down once it drifts away
 * from the screen's vertical midpoint. The constructor registers a scroll listener. When scrolling
 * settles, playVideoAtCenter attaches a player to the first visible EvaluatingVideoItemHolder
 * whose video band is near the midpoint. Every scroll step calls releaseVideoIfMoved, which keeps
 * the player only while that same item stays near the midpoint. videoPlayer and playingPosition
 * are the shared state: at most one player is held, and playingPosition is -1 whenever none is.
 * Lifecycle hooks and matching player events all end in stopVideo.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.holder.EvaluatingVideoItemHolder;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.ScreenUtils;

public class GameTabVideoScrollHelper {
    /**
     * Adapter position of the item holding the player, or -1 when none; releaseVideoIfMoved only
     * measures when it is 0 or more.
     */
    private int playingPosition = -1;
    private GameinfoTagFragment fragment;

    public GameTabVideoScrollHelper(GameinfoTagFragment fragment) {
        this.fragment = fragment;
        this.fragment.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Attaching happens only once scrolling stops; while the list moves, onScrolled
                // only decides whether to release.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVideoAtCenter(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                releaseVideoIfMoved(recyclerView);
            }
        });
    }

    /**
     * While non-null, playVideoAtCenter returns at once, so a second player is never attached on
     * top of this one.
     */
    private VideoPlayerPlugin videoPlayer;

    public void playVideoAtCenter(RecyclerView recyclerView) {
        boolean isTopFragment = true;
        if (fragment.getActivity() != null && fragment.getActivity() instanceof GameInfoActivity) {
            isTopFragment = ((GameInfoActivity) fragment.getActivity()).kaKouMode;
        }
        // Returns when auto-play is off, when a player is already attached, or when the host is a
        // GameInfoActivity with kaKouMode false; any other host counts as top.
        if (!AppSettings.getInstance().shouldAutoPlayVideo() || videoPlayer != null || !isTopFragment) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Visible positions are scanned top to bottom and the first qualifying item wins, so when
        // two videos both qualify the upper one plays.
        for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder != null && holder instanceof EvaluatingVideoItemHolder) {
                    EvaluatingVideoItemHolder h = (EvaluatingVideoItemHolder) holder;
                    // Band in RecyclerView coordinates: item top 100, getVideoHeight 50 and area
                    // 300 give a band from 150 to 450.
                    int videoTopY = layoutManager.getDecoratedTop(view) + h.getVideoHeight();
                    int videoBottomY = videoTopY + h.getVideoAreaHeight();
                    int[] locationOnScreen = new int[2];
                    recyclerView.getLocationOnScreen(locationOnScreen);
                    // Converts the screen midpoint into RecyclerView coordinates: screen height
                    // 1920 with the list's top at 240 gives 960 - 240 = 720.
                    int distance_center = ScreenUtils.getScreenHeight() / 2 - locationOnScreen[1];
                    // A third of GameInfoActivity.VIDEO_HEIGHT is allowed on each side, e.g.
                    // videoHeight 600 lets the midpoint sit up to 200 px beyond either edge.
                    boolean isFullVideoShown = distance_center > videoTopY - GameInfoActivity.VIDEO_HEIGHT * 0.33f
                            && distance_center < videoBottomY + GameInfoActivity.VIDEO_HEIGHT * 0.33f;

                    if (isFullVideoShown) {
                        //挂载上播放器
                        videoPlayer = h.attachPlayer();
                        // If attachPlayer returns null the scan still stops; videoPlayer stays
                        // null, so the next idle state tries again.
                        if (videoPlayer != null) {
                            playingPosition = i;
                        }
                        return;
                    }
                }
            }
        }
    }


    /**
     * Uses the same midpoint test and tolerance as playVideoAtCenter. Every path that does not
     * confirm the item is still centred destroys the player and resets both fields: off-screen
     * item, unrecorded position, non-video holder, or kaKouMode false.
     */
    public void releaseVideoIfMoved(RecyclerView recyclerView) {
        if (videoPlayer == null) {
            return;
        }
        boolean isTopFragment = true;
        if (fragment.getActivity() != null && fragment.getActivity() instanceof GameInfoActivity) {
            isTopFragment = ((GameInfoActivity) fragment.getActivity()).kaKouMode;
        }
        if (isTopFragment && playingPosition >= 0) {
            boolean shouldPlay = false;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // An item scrolled out of the visible range is released without being measured.
            if (playingPosition >= layoutManager.findFirstVisibleItemPosition() && playingPosition <= layoutManager.findLastVisibleItemPosition()) {
                View view = layoutManager.findViewByPosition(playingPosition);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder != null && holder instanceof EvaluatingVideoItemHolder) {
                        EvaluatingVideoItemHolder h = (EvaluatingVideoItemHolder) holder;
                        int videoTopY = layoutManager.getDecoratedTop(view) + h.getVideoHeight();
                        int videoBottomY = videoTopY + h.getVideoAreaHeight();
                        int[] locationOnScreen = new int[2];
                        recyclerView.getLocationOnScreen(locationOnScreen);
                        int distance_center = ScreenUtils.getScreenHeight() / 2 - locationOnScreen[1];
                        if (distance_center > videoTopY - GameInfoActivity.VIDEO_HEIGHT * 0.33f
                                && distance_center < videoBottomY + GameInfoActivity.VIDEO_HEIGHT * 0.33f) {
                            shouldPlay = true;
                        }
                    }
                }
            }
            if (shouldPlay) {
                return;
            }
        }
        // Also reached when kaKouMode is false, so turning that mode off drops the player on the
        // next scroll.
        videoPlayer.destroy();
        videoPlayer = null;
        playingPosition = -1;
    }

    /**
     * Levels 1002, 1006 and 2001 stop playback only when the event's position equals the attached
     * player's id. Level 1003 re-runs the midpoint check instead of stopping outright.
     */
    public void onPlayerEvent(PlayPosition playPosition) {
        switch (playPosition.level) {
            case 1002:
                if (videoPlayer != null && videoPlayer.getPlayerId() == playPosition.position) {
                    stopVideo();
                }
                break;
            case 1006:
                LogSettings.errorTagged("GameTabFragVideoScrollHelper", "onEventMainThread EVENT_TYPE_ERROR to reply id:" + playPosition.position);
                if (videoPlayer != null && videoPlayer.getPlayerId() == playPosition.position) {
                    stopVideo();
                }
                break;
            case 2001:
                if (videoPlayer != null && videoPlayer.getPlayerId() == playPosition.position) {
                    stopVideo();
                }
                break;
            case 1003:
                releaseVideoIfMoved(fragment.mRecyclerView);
                break;
            default:
                break;
        }
    }

    /**
     * onStop, onPause and onDestroy all just stop the current video.
     */
    public void onStop() {
        stopVideo();
    }

    public void onPause() {
        stopVideo();
    }

    /**
     * Can be called repeatedly; with no player it only resets playingPosition. Clearing
     * videoPlayer lets the next idle scroll attach again.
     */
    public void stopVideo() {
        if (videoPlayer != null) {
            VideoPlayerPlugin videoPlayer = this.videoPlayer;
            videoPlayer.destroy();
            this.videoPlayer = null;
        }
        playingPosition = -1;
    }

    public void onDestroy() {
        stopVideo();
    }
}
