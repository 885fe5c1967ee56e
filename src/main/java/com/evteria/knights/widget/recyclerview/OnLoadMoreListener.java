package com.evteria.knights.widget.recyclerview;

import android.view.View;

/***
 * 加载更多的回调
 */
public interface OnLoadMoreListener {
    /***
     * 加载更多的回调，一般用于请求网络，获取下一页数据
     *
     * @param loadMoreView
     */
    public void onLoadMore(View loadMoreView);
}
