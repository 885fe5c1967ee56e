package com.evteria.knights.player.presenter;

import android.media.AudioManager;
import android.view.TextureView;

import com.evteria.knights.player.listener.PlaybackListener;

/**
 * Implementations are also the TextureView's surface callbacks. In VideoPresenter, play and resume
 * wait for the surface these callbacks deliver. isPlayable stays false without one, so getDuration
 * and getCurrentPosition return 0 until it arrives.
 */
public interface PlayerContract extends TextureView.SurfaceTextureListener {

    /**
     * 播放
     *
     * @param url 视频地址
     */
    void play(String url);

    /**
     * 停止
     */
    void stop();

    /**
     * 恢复
     */
    void resume();

    /**
     * 暂停
     */
    void pause();

    /**
     * 释放资源
     */
    void release();

    /**
     * 设置音量
     *
     * @param volume
     */
    void setVolume(float volume);

    /**
     * 拖动播放
     *
     * @param position 位置
     */
    void seekTo(long position);

    /**
     * 获取时长
     *
     * @return 时长
     */
    long getDuration();

    /**
     * 获取当前播放位置
     *
     * @return 位置
     */
    long getCurrentPosition();

    /**
     * 设置VideoView的显示变换效果
     *
     * @param mode 显示变化效果
     */
    void setTransMode(int mode);

    /**
     * 设置输出监听
     *
     * @param playbackListener 输出监听
     */
    void setPlaybackListener(PlaybackListener playbackListener);

    /**
     * 视频是否播放中
     *
     * @return 是否
     */
    boolean isPlaying();

    /**
     * 视频是否已播放完成
     *
     * @return 是否
     */
    boolean isSuspended();

    /**
     * 是否可播放
     *
     * @return 是否
     */
    boolean isPlayable();

    /**
     * 设置焦点回调
     *
     * @param audioFocusListener audioFocusListener
     */
    void setAudioFocusListener(AudioManager.OnAudioFocusChangeListener audioFocusListener);

    /**
     * 更新视频size
     */
    void updateVideoSize();

}
