package com.evteria.knights.player.listener;

/**
 * 视频播放回调
 */
public interface PlaybackListener {

    /**
     * 播放开始
     */
    void onPrepared();

    /**
     * VideoPresenter calls this on completion, passing the player state it held before becoming 6.
     */
    void onCompletion(int previousState);

    /**
     * 播放出错
     *
     * @param what 出错错误码
     * @param extra 扩展信息
     */
    void onError(int what, int extra);

    /**
     * 播放信息
     *
     * @param what  信息码
     * @param extra 扩展信息
     */
    void onInfo(int what, int extra);

    /**
     * 缓冲进度
     *
     * @param percent 缓冲百分比
     */
    void onBufferingUpdate(int percent);

    /**
     * 拖动结束
     */
    void onSeekComplete();
}
