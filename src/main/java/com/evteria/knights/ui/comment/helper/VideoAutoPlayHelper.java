/*
 * Plays the video of an evaluating-video row in the comment detail list inline, and keeps one
 * VideoPlayerPlugin tied to the row that is on screen. findVisibleHolder picks that row, and
 * playVisibleVideo creates or resumes the player in it. The scroll listener and event 1003 pause
 * the player once no row qualifies. onPlayerEvent moves the player between the row and the
 * activity's full-screen container and switches the screen orientation. portrait is measured
 * whenever a player is attached, and paused, set by event 2001, stops onNetworkChange from showing
 * the data-network hint.
 */
package com.evteria.knights.ui.comment.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.comment.holder.EvaluatingVideoHolder;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.util.AppSettings;

public class VideoAutoPlayHelper {
    private VideoPlayerPlugin player;
    private boolean portrait = true;
    private boolean paused = false;

    private CommentDetailListActivity activity;

    /**
     * Registers a scroll listener on the activity's mRecyclerView, so that list must exist before
     * this helper is built; every scroll step checks whether the playing video has left the
     * screen.
     */
    public VideoAutoPlayHelper(CommentDetailListActivity activity) {
        this.activity = activity;
        this.activity.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                stopIfOffscreen(recyclerView);
            }
        });
    }

    /**
     * Acts when forceAutoPlay is set or the auto-play setting is on, and only if a qualifying row
     * is visible. A loaded player is resumed where it is. A player that exists but has not loaded
     * is destroyed and replaced by a new one attached to the row found.
     */
    public void playVisibleVideo(RecyclerView mRecyclerView, boolean forceAutoPlay) {
        if (forceAutoPlay || AppSettings.getInstance().shouldAutoPlayVideo()) {
            EvaluatingVideoHolder holder = findVisibleHolder(mRecyclerView);
            if (holder != null) {
                if (null == player) {
                    player = new VideoPlayerPlugin(activity);
                    player.setVideoType(VideoPlayerPlugin.VideoType.DETAIL);
                    holder.attachPlayer(player);
                    // A width not greater than the height counts as portrait, so 720x1280 and
                    // square videos are portrait and 1280x720 is not.
                    portrait = holder.getData().getVideo().getWidth() <= holder.getData().getVideo().getHeight();
                } else {
                    if (player.isLoaded()) {
                        if (!player.isResumed()) {
                            player.resume();
                        }
                    } else {
                        player.destroy();
                        player = new VideoPlayerPlugin(activity);
                        player.setVideoType(VideoPlayerPlugin.VideoType.DETAIL);
                        holder.attachPlayer(player);
                        portrait = holder.getData().getVideo().getWidth() <= holder.getData().getVideo().getHeight();
                    }
                }
            }
        }

    }

    private void stopIfOffscreen(RecyclerView mRecyclerView) {
        // Only pauses and never releases, so after scrolling back playVisibleVideo can resume the
        // loaded player.
        if (player != null && player.isResumed() && findVisibleHolder(mRecyclerView) == null) {
            player.pause();
        }
    }

    /**
     * Scans the visible positions from top to bottom and returns the first evaluating-video row
     * whose video area qualifies, or null when none does.
     */
    private EvaluatingVideoHolder findVisibleHolder(RecyclerView mRecyclerView) {
        LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstPos = llm.findFirstVisibleItemPosition();
        int lastPos = llm.findLastVisibleItemPosition();
        for (int i = firstPos; i <= lastPos; i++) {
            View view = llm.findViewByPosition(i);
            if (view != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
                if (holder != null && holder instanceof EvaluatingVideoHolder) {
                    EvaluatingVideoHolder videoHolder = (EvaluatingVideoHolder) holder;
                    int top = llm.getDecoratedTop(view);
                    int spacing = videoHolder.getSpacing();
                    int videoHeight = videoHolder.getVideoAreaHeight();
                    // the video area still reaches below the top fifth of the screen
                    if (top + spacing + videoHeight >= ScreenUtils.getScreenHeight() * 0.2) {
                        return videoHolder;
                    }
                }
            }
        }
        return null;
    }



    /**
     * When the player is in full screen, leaves full screen and returns true; otherwise changes
     * nothing and returns false.
     */
    public boolean pauseIfPlaying(){
        if (null != player && player.isFullScreen()) {
            player.setFullScreen(false, true);
            return true;
        }
        return false;
    }

    public void onNetworkChange(NetworkChangeEvent event) {
        // Network type 1 shows the player's data-network hint with the visible row's duration and
        // file size, unless event 2001 set paused or the always-play setting is on. Type 2
        // dismisses the hint.
        switch (DownloadHelper.getNetworkType()) {
            case 1:
                if (player != null) {
                    if (!paused && !AppSettings.getInstance().isPlayVideoAlways()) {
                        EvaluatingVideoHolder holder = findVisibleHolder(this.activity.mRecyclerView);
                        if (holder != null && holder.getData() != null) {
                            player.showDataNetHint(TextFormatter.formatHoursMinutes(holder.getData().getVideo().getDuration()), TextFormatter.formatFileSize(holder.getData().getVideo().getFileSize()));
                        }
                    }
                }
                break;
            case 2:
                if (player != null) {
                    player.dismissDataNetHint();
                }
                break;
            default:
                break;
        }
    }

    public void stopAndRelease() {
        releasePlayer();
    }

    public void onPlayerEvent(PlayPosition position) {
        switch (position.level) {
            case 1001:
                // Handles only events for this player whose active flag matches the player's
                // current full-screen state.
                if (null != this.player && this.player.getPlayerId() == position.position && position.active == this.player.isFullScreen()) {
                    if (position.active) {
                        // Entering full screen moves the player from its row into the activity's
                        // full-screen container and resumes it. Orientation 0 (landscape) is
                        // requested only for a video measured as portrait.
                        this.player.detachFromParent();
                        this.activity.mVideoFullSrc.addView(this.player);
                        this.player.resume();
                        if (this.portrait) {
                            this.activity.setRequestedOrientation(0);
                            return;
                        }
                        return;
                    }
                    // Leaving full screen puts the player back into a visible row, or releases it
                    // when no row qualifies, and then requests orientation 1 (portrait).
                    EvaluatingVideoHolder holder = findVisibleHolder(this.activity.mRecyclerView);
                    if (holder != null) {
                        holder.attachPlayer(this.player);
                        this.player.resume();
                    } else {
                        releasePlayer();
                    }
                    this.activity.setRequestedOrientation(1);
                    return;
                }
                return;
            case 1002:
                // Events 1002 and 1006 for this player release it and return to portrait
                // orientation; 1006 is also logged for any player id.
                if (null != this.player && this.player.getPlayerId() == position.position) {
                    releasePlayer();
                    this.activity.setRequestedOrientation(1);
                    return;
                }
                return;
            case 1006:
                LogSettings.errorTagged("EvaluatingHeaderVideoScrollHelper", "onEventMainThread EVENT_TYPE_ERROR to reply id:" + position.position);
                if (null != this.player && this.player.getPlayerId() == position.position) {
                    releasePlayer();
                    this.activity.setRequestedOrientation(1);
                    return;
                }
                return;
            case 1003:
                stopIfOffscreen(this.activity.mRecyclerView);
                return;
            case 2001:
                // Marks the player paused so later network changes show no data-network hint, and
                // hides any hint already shown.
                if (null != this.player && this.player.getPlayerId() == position.position) {
                    this.paused = true;
                    this.player.dismissDataNetHint();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void releasePlayer() {
        // Does nothing when no player exists; nulling the field makes the next playVisibleVideo
        // build a new player.
        if (player != null) {
            player.destroy();
            player = null;
        }
    }

    public void resumePlayer() {
        if (player != null && player.isResumed()) {
            player.pause();
        }
    }
}
