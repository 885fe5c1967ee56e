/*
 * Editing-preview player that takes its presenter from the video view and hides the loading view
 * and the seek bar. After play, a main-thread task runs every 100 ms: near the end it pauses and
 * seeks back to loopStartPosition, and on each tick it tells PlayingListener whether the presenter
 * is playing. The task is stopped only on detach.
 */
package com.evteria.knights.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.player.presenter.VideoPresenter;

public class VideoPlayerEditPlugin extends VideoPlayerPlugin {

    private Handler progressHandler = new Handler(Looper.getMainLooper());

    public void setPlayingListener(PlayingListener playingListener) {
        this.playingListener = playingListener;
    }

    private PlayingListener playingListener;

    public interface PlayingListener {
        void onPlayingChanged(boolean isPlaying);
    }


    private long loopStartPosition = 0;

    private long totalDuration;
    /**
     * While false, totalDuration is refreshed from the presenter on every tick.
     */
    private boolean durationFixed = false;

    public VideoPlayerEditPlugin(Context context) {
        super(context);
        presenter = mVideoView.switchPresenter(1);
        presenter.setPlaybackListener(this);
        setVideoType(VideoType.EDIT);
        mLoadingView.setVisibility(View.GONE);
        mSeekBarArea.setVisibility(GONE);
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            // Duration and position are read only while the presenter is both playing and
            // playable.
            if (presenter.isPlaying() && presenter.isPlayable()) {
                duration = presenter.getDuration();
                if (!durationFixed) {
                    totalDuration = duration;
                }
                currentPosition = presenter.getCurrentPosition();
                // 接近结尾时暂停并回到循环起点
                if (totalDuration - currentPosition <= 100) {
                    presenter.pause();
                    presenter.seekTo(loopStartPosition);
                }
            }

            if (playingListener != null) {
                playingListener.onPlayingChanged(presenter.isPlaying() && presenter.isPlayable());
            }

            // Reposts itself, so the loop keeps running until onDetachedFromWindow removes it.
            progressHandler.postDelayed(progressRunnable, 100);
        }
    };


    @Override
    public void play(String videoUrl) {
        super.play(videoUrl);
        progressHandler.post(progressRunnable);
    }

    /**
     * Only a VideoPresenter can change the rate; any other presenter just logs an error.
     */
    public void setSpeed(double speed) {
        if (presenter instanceof VideoPresenter) {
            ((VideoPresenter) presenter).setPlaybackRate(speed);
        } else {
            LogFacade.error("not support,Presenter must be VideoEditPlayerPresenter");
        }
    }


    /**
     * Removing every callback stops the progress loop once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        progressHandler.removeCallbacksAndMessages(null);
    }

}
