/*
 * Scroll listener that shows or hides an IRecyclerView's load-more row and asks subclasses to load
 * the next page. onScrolled sets the row gone when every item already has an attached child, and
 * visible otherwise. It caches the last status so that setLoadMoreStatus is called only on a
 * change. onScrollStateChanged calls onLoadMoreTriggered once scrolling goes idle with the last
 * item on screen.
 */
package com.evteria.knights.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/***
 * 加载更多的Item滚动监听(支持滚动闲置状态的加载回调)
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private LoadMoreFooterView.FooterStatus loadMoreStatus;

    /***
     * 监听View的滑动
     * 判断各条目的加载状态，显示或隐藏
     *
     * @param recyclerView
     * @param dx
     * @param dy
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // This holds the number of attached children, not a position.
        int lastChildPosition = layoutManager.getChildCount();
        if (recyclerView instanceof IRecyclerView) {
            // Every item already has a child on screen, so the load-more row is hidden.
            if (layoutManager.getItemCount() <= lastChildPosition) {
                if (this.loadMoreStatus != LoadMoreFooterView.FooterStatus.VIEW_GONE) {
                    this.loadMoreStatus = LoadMoreFooterView.FooterStatus.VIEW_GONE;
                    ((IRecyclerView) recyclerView).setLoadMoreStatus(this.loadMoreStatus);
                }
            } else {
                if (this.loadMoreStatus != LoadMoreFooterView.FooterStatus.VIEW_VISIBILE) {
                    this.loadMoreStatus = LoadMoreFooterView.FooterStatus.VIEW_VISIBILE;
                    ((IRecyclerView) recyclerView).setLoadMoreStatus(this.loadMoreStatus);
                }
            }
        }

    }

    /***
     * 监听View的状态，如果是滚动闲置，且是滑到了最底部，则加载下一页数据
     *
     * @param recyclerView
     * @param newState
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The child-count check keeps isAtBottom from reading a missing child when nothing is
        // attached.
        if (recyclerView.getLayoutManager().getChildCount() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView)) {
            onLoadMoreTriggered(recyclerView);
        }
    }


    /**
     * 是否到达了底部
     *
     * @param recyclerView
     * @return
     */
    public boolean isAtBottom(RecyclerView recyclerView) {
        int lastItemIndex = recyclerView.getChildCount() - 1;
        View lastView = recyclerView.getChildAt(lastItemIndex);
        int lastPosition = recyclerView.getChildLayoutPosition(lastView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int totalCount = layoutManager.getItemCount();

        int lastPositionIndex = totalCount - 1;
        // True only when the last attached child is the last item and not every item is attached.
        // With 10 items, 6 attached and the last child at 9 this gives true; with 5 items all
        // attached it gives false.
        return (lastPositionIndex == lastPosition)
                && (totalCount > layoutManager.getChildCount());
    }

    /***
     * 回调，由外部重写（显示子条目，进入加载状态）
     *
     * @param recyclerView
     */
    public abstract void onLoadMoreTriggered(RecyclerView recyclerView);

}
