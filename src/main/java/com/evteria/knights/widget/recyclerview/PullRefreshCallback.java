/*
 * Callbacks reporting pull-to-refresh progress: drag offset against a threshold, state changes,
 * refresh start and end, load start, reset.
 */
package com.evteria.knights.widget.recyclerview;

public interface PullRefreshCallback {
    void onOffsetChanged(boolean dragYOnly, int threshold, int offset);

    void onStateChanged(boolean isDownUpRefreshEnd, boolean isDownUpRefreshStart, int state);

    //下拉开始
    void onRefreshStart();

    //下拉结束
    void onRefreshEnd();

    //上拉开始
    void onLoadStart();

    void onReset();
}
