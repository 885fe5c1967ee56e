package com.evteria.knights.player.listener;

import android.widget.SeekBar;

/**
 * 播放拖动回调
 */
public interface SeekListener extends SeekBar.OnSeekBarChangeListener {
    /**
     * 开始拖动
     */
    void onSeekStart();

    /**
     * 拖动进行中
     */
    void onSeekProgress();

    /**
     * 拖动结束
     */
    void onSeekEnd();
}
