package com.evteria.knights.player.listener;

import android.widget.SeekBar;

/**
 * 播放拖动回调
 */
public interface SeekListener extends SeekBar.OnSeekBarChangeListener {
    /**
     * 播放按钮
     */
    void onPlayBtnClick();

    /**
     * 全屏按钮
     */
    void onFullScreenBtnClick();

    /**
     * 声音按钮
     */
    void onSoundsBtnClick();
}
