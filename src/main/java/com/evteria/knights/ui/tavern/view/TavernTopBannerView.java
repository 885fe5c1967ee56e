/*
 * An image view that acts as a nested-scrolling child: a vertical drag is first offered to an
 * enclosing nested-scrolling parent, then scrolls the view's own content, and what was used and
 * what was left is reported back to the parent. Every NestedScrollingChild method forwards to one
 * NestedScrollingChildHelper. onTouchEvent calls them in a fixed order within a gesture: start on
 * down, pre-scroll then scroll on each move, and stop on up or cancel.
 */
package com.evteria.knights.ui.tavern.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.widget.RecyclerImageView;

public class TavernTopBannerView extends RecyclerImageView implements NestedScrollingChild {
    /**
     * Holds the nested-scroll state. It is created in the constructor before
     * setNestedScrollingEnabled runs, because that override forwards to it.
     */
    private NestedScrollingChildHelper nestedScrollHelper;
    /**
     * Last touch position in view coordinates, shifted by how far the view itself moved on screen,
     * so the next delta is measured against the content rather than the window.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Sum of on-screen offsets from parent pre-scrolls during one gesture. It is cleared on each
     * down and passed as the window offset of dispatchNestedScroll.
     */
    private final int[] totalConsumed = new int[2];
    /**
     * How far the view moved in the window during the last pre-scroll, as filled in by the helper.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];

    public TavernTopBannerView(Context context) {
        this(context, null);
    }

    public TavernTopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    //动手开始始嵌套滚动
    public boolean startNestedScroll(int axes) {
        //起始嵌套滚动
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    //停止嵌套滚动
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    //自己滚动后，需要把滚动的信号传递给父容器滚动
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    //子View滚动前需要询问父容器是否需要滚动
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            totalConsumed[0] = totalConsumed[1] = 0;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Adding 0.5 before the cast rounds to the nearest pixel for non-negative
                // coordinates, e.g. 10.6 becomes 11.
                lastTouchX = (int)(event.getX() + 0.5f);
                lastTouchY = (int)(event.getY() + 0.5f);
                //如果有需要，1、回调onStartNestedScroll方法，2、回调onNestedScrollAccepted方法
                //如果嵌套滚动的父容器那么返回true
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                //通知父容器停止嵌套滚动
                stopNestedScroll();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                LogSettings.infoTagged("touch ", event.getY() + "");
                int x = (int) event.getX();
                int y = (int) event.getY();
                //需要滚动的部分
                int dx = lastTouchX - x;
                // Positive dy means the finger moved up. For example, a last y of 200 and a
                // current y of 170 give a dy of 30, which raises scrollY.
                int dy = lastTouchY - y;
                if (dispatchNestedPreScroll(dx, dy, scrollConsumed, scrollOffset)) {
                    dx -= scrollConsumed[0];
                    dy -= scrollConsumed[1];
                    totalConsumed[0] += scrollOffset[0];
                    totalConsumed[1] += scrollOffset[1];
                }

                // Content is never scrolled above zero. With scrollY 10 and dy 25, the view
                // scrolls to 35 and reports all 25 as consumed.
                if (getScrollY() + dy > 0) {
                    scrollTo(0, getScrollY() + dy);
                    // dx is always reported as unconsumed because this view scrolls only
                    // vertically.
                    dispatchNestedScroll(0, dy, dx, 0, totalConsumed);
                } else {
                    if (getScrollY() > 0) {
                        // Pulling down past the top: with scrollY 30 and dy -50, the view uses -30
                        // to reach zero and reports the other -20 as unconsumed, so the parent can
                        // take it.
                        int consumedY = - getScrollY();
                        scrollBy(0, consumedY);
                        dispatchNestedScroll(0, consumedY, dx, dy - consumedY, totalConsumed);
                    }

                    scrollTo(0, 0);
                }

                lastTouchX = x - scrollOffset[0];
                lastTouchY = y - scrollOffset[1];
                break;
            }
            default:
                break;
        }

        // Returning true keeps the view receiving the rest of each gesture after the down event.
        return true;
    }
}
