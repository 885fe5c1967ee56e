/*
 * Horizontal RecyclerView that snaps to whole pages. onInterceptTouchEvent records where the
 * finger went down, and onScrolled adds up the horizontal scroll in scrollOffset. On release,
 * onTouchEvent moves currentPage by one when the drag passes swipeThreshold, then smooth-scrolls
 * by the gap between that page's start and scrollOffset. slideWidth and totalPage come from the
 * caller and must be set for paging to work. Setting the adapter can step back from a last page
 * that no longer exists.
 */
package com.evteria.knights.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.util.AppUtils;

/**
 * Description:继承自RecyclerView
 * .其用于支持横向滑动翻页
 * 支持多行多列
 */
public class PageRecyclerView extends IRecyclerView {
    private Context context = null;
    /**
     * Set in setAdapter. The cast requires the adapter to be a BaseListAdapter or null, or
     * ClassCastException is thrown.
     */
    private BaseListAdapter adapter = null;
    private float downX = 0;
    private float deltaX = 0;
    /**
     * Sum of every dx since creation, so it tracks the current scroll position from the left edge.
     */
    private float scrollOffset = 0;
    private int columnsPerPage = 1;
    private int rowsPerPage = 1;
    /**
     * Set only through setTotalPage; adjustCurrentPage reads it but does not update it.
     */
    private int totalPage = 0;
    //当前页
    private int currentPage = 1;
    //滑动一页的距离
    private int slideWidth;
    //是否滑动了一页
    private int swipeThreshold;
    private OnPageChangeListener pageChangeListener;

    public PageRecyclerView(Context context) {
        this(context, null);
    }


    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Minimum horizontal drag in pixels that counts as a page swipe.
        swipeThreshold = getResources().getDimensionPixelSize(R.dimen.main_padding_200);
    }

    /***
     * 设置容器宽度控件的宽度，减去padding
     *
     * @param slideWidth
     */
    public void setSlideWidth(int slideWidth) {
        this.slideWidth = slideWidth;
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (BaseListAdapter) this.getAdapter();
        if (this.adapter != null) {
            adjustCurrentPage();
        }
    }

    private void adjustCurrentPage() {
        int pageCount = 0;
        if (AppUtils.isListEmpty(adapter.getData())) {
            pageCount = 0;
        } else {
            // columnsPerPage and rowsPerPage are both 1 here, so each item is one page: 7 items
            // give 7 pages.
            pageCount = (int) Math.ceil((double) adapter.getData().size() / (columnsPerPage * rowsPerPage));
        }
        if (pageCount == totalPage) {
            ;
        } else if (pageCount < totalPage && currentPage == totalPage) {
            currentPage = pageCount;
            smoothScrollBy(-slideWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // On the last page a leftward drag is consumed without scrolling, so the list
                // cannot be dragged past its end.
                if (currentPage == totalPage && (downX - event.getX()) > 0) {
                    ret = true;
                } else {
                    ret = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                deltaX = event.getX() - downX;
                // Drags no longer than swipeThreshold leave currentPage unchanged, and the scroll
                // below snaps back to it.
                if (Math.abs(deltaX) > swipeThreshold) {
                    if (deltaX > 0) {
                        currentPage = currentPage == 1 ? 1 : currentPage - 1;
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageChanged(currentPage);
                        }
                    } else {
                        LogFacade.error("Page fanye before= " + currentPage);
                        currentPage = currentPage == totalPage ? totalPage : currentPage + 1;
                        if (pageChangeListener != null) {
                            LogFacade.error("Page fanye = " + currentPage);
                            LogFacade.error("Total Page=" + totalPage);
                            pageChangeListener.onPageChanged(currentPage);
                        }
                    }
                }
                // Scrolls to the start of currentPage: with slideWidth 600, page 3 and
                // scrollOffset 1000, this scrolls by 200.
                smoothScrollBy((int) ((currentPage - 1) * slideWidth - scrollOffset), 0);  // 滚动到合适的页面
                ret = true;
                break;
            default:
                ret = super.onTouchEvent(event);
                break;
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:     // 记下按下的坐标
                // onTouchEvent reads this down position to measure the drag on move and release.
                downX = event.getX();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /***
     * 手机滑动的偏移距离
     *
     * @param dx
     * @param dy
     */
    @Override
    public void onScrolled(int dx, int dy) {
        scrollOffset += dx;
        super.onScrolled(dx, dy);
    }

    public void setTotalPage(int totalCount) {
        this.totalPage = totalCount;
    }

    public interface OnPageChangeListener {
        /***
         * 翻页回调
         *
         * @param currentPage
         */
        public void onPageChanged(int currentPage);
    }

}
