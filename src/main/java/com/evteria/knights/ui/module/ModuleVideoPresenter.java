/*
 * Drives one VideoPlayerPlugin on behalf of a VideoHost view, tracking a four-value play state and
 * remembering playback positions per video id in TimeCache. playUrl starts a video and seeks to
 * any saved position. pause and suspend save the position, then stop or pause the player. autoPlay
 * resumes playback after a short delay, and onPlayProgress and resume swap the host's banner for
 * the progress bar. setPlayer must come before the other methods, since only the playUrl path
 * checks for a null player.
 */
package com.evteria.knights.ui.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evteria.knights.BaseContext;
import com.evteria.knights.MainHandler;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.comment.data.ViewPointVideoInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.viewpoint.request.AddViewCountTask;

public class ModuleVideoPresenter extends BaseContext {

    private VideoPlayerPlugin player;

    /**
     * Starts UNDEFINED; playUrl and autoPlay set STARTED, pause sets STOPPED and suspend sets
     * WATCHED.
     */
    private int playState = PLAY_STATE_UNDEFINED;

    private VideoHost host;

    /**
     * Length from the last playUrl call, used by onPlayProgress.
     */
    private int videoLength;

    private static final int PLAY_STATE_UNDEFINED = 0;
    private static final int PLAY_STATE_WATCHED = 1;
    private static final int PLAY_STATE_STOPPED = 2;
    private static final int PLAY_STATE_STARTED = 3;

    public ModuleVideoPresenter(Context context, VideoHost host) {
        super(context);
        this.host = host;
    }

    public void playGameInfoVideo(boolean autoPlay, GameInfoData.VideoInfo videoInfo) {
        if (videoInfo != null) {
            playUrl(videoInfo.getUrl(),videoInfo.getDuration());
        }
    }

    public void playViewPointVideo(boolean autoPlay, ViewPointVideoInfo info) {
        if (info != null) {
            // View point URLs go through VideoImageUrls.buildVideoUrl first, while game info URLs
            // are played as given.
            String playUrl = VideoImageUrls.buildVideoUrl(info.getVideoUrl());
            playUrl(playUrl, info.getDuration());
        }
    }

    public void playUrl(String url, int length) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Nothing happens without a player or while the host is detached from the window.
        if (player == null || !host.isAttachedToWindow()) {
            return;
        }

        // The same URL already started only hides the banner; the same URL in any other state
        // falls through and plays again from the saved position.
        if (TextUtils.equals(player.getVideoUrl(), url)) {
            if (playState == PLAY_STATE_STARTED) {
                host.setBannerVisibility(View.INVISIBLE);
                return;
            }
        } else if (!TextUtils.isEmpty(player.getVideoUrl())) {
            // A different URL replaces the current one, so pause first marks the state stopped and
            // may save the position under the host's video id.
            pause();
        }

        // Read before play so a position saved by an earlier pause or suspend is restored; a zero
        // time skips the seek.
        long time = TimeCache.getInstance().get(host.getVideoId());

        videoLength = length;
        playState = PLAY_STATE_STARTED;
        player.setVideoReportId(host.getVideoId());
        player.setVideoReportType(host.getVideoType());
        player.setOriginModel(host.getOriginModel());
        player.play(url);

        if (time != 0) {
            player.seekTo(time);
        }
        // view point videos also report a view count
        if (host.getVideoType() == 2) {
            TaskExecutors.executeLevel2(new AddViewCountTask(host.getVideoId()), new Void[0]);
        }
    }

    /**
     * The WATCHED and STOPPED states re-apply pause and stop to the player; in other states the
     * banner gives way to the progress bar only when no position is saved for this video.
     */
    public void resume() {
        if (playState == PLAY_STATE_WATCHED) {
            player.pause();
        } else if (playState == PLAY_STATE_STOPPED) {
            player.stop();
        } else if (TimeCache.getInstance().get(host.getVideoId()) == 0) {
            host.setBannerVisibility(View.INVISIBLE);
            player.setVideoProgressBarVisibility(View.VISIBLE);
        }
    }

    public void reset() {
        host.setBannerVisibility(View.VISIBLE);
        player.setVideoProgressBarVisibility(View.INVISIBLE);
        TimeCache.getInstance().remove(host.getVideoId());
    }

    public void onPlayProgress(int progress) {
        if (playState == PLAY_STATE_STOPPED) {
            return;
        }
        long time = TimeCache.getInstance().get(host.getVideoId());
        // Example: videoLength 30 and progress 50 give 30 * 50 * 10 = 15000, so against a saved
        // time of 12000 the banner is hidden and the progress bar shown.
        int playedTime = videoLength * progress * 10;
        if (playedTime >= time) {
            host.setBannerVisibility(View.INVISIBLE);
            player.setVideoProgressBarVisibility(View.VISIBLE);
        }
    }

    public void pause() {
        if (playState != PLAY_STATE_STOPPED) {
            playState = PLAY_STATE_STOPPED;
            host.setBannerVisibility(View.VISIBLE);
            player.setVideoProgressBarVisibility(View.GONE);
            // The position is saved and the player stopped only while it is playing and the
            // presenter is not ready; the state and banner change either way.
            if (player.isPlaying() && !player.isPresenterReady()) {
                long currentPosition = player.getCurrentPosition();
                TimeCache.getInstance().put(host.getVideoId(), currentPosition);
                player.stop();
            }
        }
    }

    public void suspend() {
        // Returns at once when already paused or stopped, so a suspend after pause keeps STOPPED.
        if (playState == PLAY_STATE_STOPPED || playState == PLAY_STATE_WATCHED) {
            return;
        }
        playState = PLAY_STATE_WATCHED;
        if (player.isResumed() && !player.isPresenterReady()) {
            long currentPosition = player.getCurrentPosition();
            TimeCache.getInstance().put(host.getVideoId(), currentPosition);
            player.pause();
        }
    }

    public void autoPlay() {
        if (player.isPresenterReady()) {
            reset();
        } else if (AppSettings.getInstance().shouldAutoPlayVideo()
                && playState != PLAY_STATE_STARTED) {
            // The state is set before the delayed task, so repeated autoPlay calls within the 200
            // ms post only one task.
            playState = PLAY_STATE_STARTED;
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again after the delay; an empty URL hands control back to the host
                    // through resetVideo instead of resuming.
                    if (player != null && host.isAttachedToWindow() && !player.isResumed()) {
                        if (TextUtils.isEmpty(player.getVideoUrl())) {
                            host.resetVideo();
                        } else {
                            player.resume();
                            long time = TimeCache.getInstance().get(host.getVideoId());
                            player.seekTo(time);
                        }
                    }
                }
            }, 200);
        }
    }

    public void setPlayer(VideoPlayerPlugin player) {
        this.player = player;
    }

    public void release() {
        player.destroy();
    }
}
