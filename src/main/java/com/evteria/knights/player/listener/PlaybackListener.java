package com.evteria.knights.player.listener;

/**
 * 视频播放回调
 */
public interface PlaybackListener {

    /**
     * 播放开始
     */
    void onStart();

    /**
     * VideoPresenter calls this on completion, passing the player state it held before becoming 6.
     */
    void onProgress(int progress);

    /**
     * 播放出错
     *
     * @param what 出错错误码
     */
    void onError(int what);

    /**
     * 播放信息
     *
     * @param what  信息码
     * @param extra 扩展信息
     */
    void onInfo(int what, int extra);

    /**
     * 视频大下变更
     *
     * @param width  视频宽度
     * @param height 视频高度
     */
    void onSizeChanged(int width, int height);

    /**
     * 拖动结束
     */
    void onStop();
}
