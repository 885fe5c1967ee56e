/*
 * Single-method callback, with no arguments and no result, for a pull-down refresh request.
 */
package com.evteria.knights.widget.recyclerview;

/***
 * 下拉刷新的回调
 */
public interface OnRefreshListener {
    void onRefresh();
}
