/*
 * Layout that takes part in nested scrolling as a child and routes drags to its ancestors.
 * onInterceptTouchEvent takes the gesture from the children once an ancestor OverScrollViewLayout
 * can scroll in the drag direction past the touch slop. onTouchEvent then offers each move to the
 * nested scrolling parent first, and on release hands the tracked vertical velocity to the nearest
 * NestedScrollingParent as a pre-fling. Both touch methods share the last and initial touch
 * points. When a child took the down event and the gesture is intercepted later, only the
 * intercept path has seen the down, and it seeds those points.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.ui.tavern.helper.FlingTracker;

/**
 * 用于嵌套滚动的自定义LinearLayout
 *
 */

public class NestedScrollLinearLayout extends LinearLayout implements NestedScrollingChild {
    private int lastTouchX;
    /**
     * The helper fills this on each pre-scroll with the x and y the parent consumed; it is reused
     * across moves.
     */
    private int scrollConsumed[] = new int[2];
    /**
     * Running total of how far nested scrolling has moved this view in its window during the
     * current gesture; it is reset on each down.
     */
    private int nestedScrollOffset[] = new int[2];
    private int lastTouchY;
    private int initialTouchX;
    private int initialTouchY;
    private float maxFlingVelocity = 0;
    private final int[] scrollOffset = new int[2];
    /**
     * Nearest OverScrollViewLayout ancestor, found on attach and cleared on detach; null when
     * there is none.
     */
    private OverScrollViewLayout parentLayout = null;
    private NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);
    protected FlingTracker flingTracker;

    public NestedScrollLinearLayout(Context context) {
        this(context, null);
    }

    public NestedScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        flingTracker = new FlingTracker(context);

        // A clickable view keeps receiving the rest of the gesture after down even when no child
        // handles it, because the base onTouchEvent then returns true.
        setClickable(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy,
                                           int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Resets the gesture's accumulated offset before any nested scroll starts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            nestedScrollOffset[1] = nestedScrollOffset[0] = 0;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                LogSettings.logObject("Meg123456 onTouchEvent ACTION_DOWN");
                lastTouchX = (int) (event.getX() + 0.5f);
                initialTouchX = lastTouchX;
                lastTouchY = (int) (event.getY() + 0.5f);
                initialTouchY = lastTouchY;
                // Only the vertical axis is announced here, unlike the intercept path, which
                // derives the axes from the ancestor layout.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                // Each delta is the last point minus the current one, so dragging the finger
                // upward gives a positive dy.
                int dx = lastTouchX - x;
                int dy = lastTouchY - y;
                LogSettings.logObject("Meg123456 onTouchEvent ACTION_MOVE " + dx + " " + dy);

                // The tracker sees the raw move before the parent consumes any part of it.
                flingTracker.update(dy);

                if (dispatchNestedPreScroll(dx, dy, scrollConsumed, scrollOffset)) {
                    dx -= scrollConsumed[0];
                    dy -= scrollConsumed[1];
                    LogSettings.logObject("Meg123456 onTouchEvent ACTION_MOVE mScrollConsumed[1]:" + scrollConsumed[1]);
                    nestedScrollOffset[0] += scrollOffset[0];
                    nestedScrollOffset[1] += scrollOffset[1];
                }

                // Subtracting the window offset keeps the next delta in screen terms. If the
                // parent moved this view up 20 px (offset -20) while the finger stayed at local y
                // 470, lastTouchY becomes 490; the next event reports 490 after the shift, so dy
                // is 0.
                lastTouchX = x - scrollOffset[0];
                lastTouchY = y - scrollOffset[1];
            }
            break;
            case MotionEvent.ACTION_UP: {
                LogSettings.logObject("Meg123456 onTouchEvent ACTION_UP");
                float vy = flingTracker.getVelocity();
                // A velocity of magnitude 20 or less counts as no fling.
                if (Math.abs(vy) > 20) {
                    ViewParent parentView = getParent();
                    while (parentView != null) {
                        if (parentView instanceof NestedScrollingParent) {
                            ((NestedScrollingParent) parentView).onNestedPreFling(this, 0, vy);
                            break;
                        }
                        parentView = parentView.getParent();
                    }
                }
                LogSettings.logObject("Meg123456 onTouchEvent ACTION_CANCEL");
                // The nested scroll ends and the tracker resets on both up and cancel, so a new
                // gesture starts from a clean state.
                stopNestedScroll();
                flingTracker.reset();
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                LogSettings.logObject("Meg123456 onTouchEvent ACTION_CANCEL");
                stopNestedScroll();
                flingTracker.reset();
            }
            break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = true;
        float x, y;
        int dx, dy;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) (ev.getX() + 0.5f);
                initialTouchX = lastTouchX;
                lastTouchY = (int) (ev.getY() + 0.5f);
                initialTouchY = lastTouchY;
                LogSettings.logObject("Meg123456 onInterceptTouchEvent ACTION_DOWN: mInitialTouchX:" + initialTouchX + " mInitialTouchY:" + initialTouchY);
                nestedScrollOffset[1] = nestedScrollOffset[0] = 0;
                // Axes are built from whether the ancestor can scroll in either direction; with no
                // OverScrollViewLayout the nested scroll starts with no axes.
                int nestScrollType = 0;
                if (parentLayout != null) {
                    if (parentLayout.canScrollHorizontally(1) || parentLayout.canScrollHorizontally(-1)) {
                        nestScrollType |= ViewCompat.SCROLL_AXIS_HORIZONTAL;
                    }
                    if (parentLayout.canScrollVertically(1) || parentLayout.canScrollVertically(-1)) {
                        nestScrollType |= ViewCompat.SCROLL_AXIS_VERTICAL;
                    }
                }
                startNestedScroll(nestScrollType);
                ret = super.onInterceptTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                x = ev.getX() + 0.5f;
                y = ev.getY() + 0.5f;
                // Displacement is measured from the initial down point, not the last move, so it
                // builds up over a slow drag.
                dx = (int) x - initialTouchX;
                dy = (int) y - initialTouchY;
                LogSettings.logObject("Meg123456 onInterceptTouchEvent ACTION_MOVE: mParent:" + parentLayout + " dx:" + dx + " dy:" + dy);

                if (parentLayout != null) {
                    // Intercepts once the drag passes the touch slop on an axis along which the
                    // ancestor can scroll opposite the finger. For example, a dy of 30 above the
                    // slop asks canScrollVertically(-30), which is scrolling back toward the top.
                    if ((Math.abs(dx) > ViewConfiguration.getTouchSlop() && parentLayout.canScrollHorizontally(-dx)) || (Math.abs(dy) > ViewConfiguration.getTouchSlop() && parentLayout.canScrollVertically(-dy))) {
                        ret = true;
                    } else {
                        ret = super.onInterceptTouchEvent(ev);
                    }
                } else {
                    ret = super.onInterceptTouchEvent(ev);
                }
                break;

            default:
                LogSettings.logObject("Meg123456 onInterceptTouchEvent default " + ev.getAction() + " " + super.onInterceptTouchEvent(ev));
                ret = super.onInterceptTouchEvent(ev);
        }
        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent p = getParent();
        // Walks up only to the nearest OverScrollViewLayout, because the loop condition ends the
        // walk as soon as one is found.
        while (p != null && parentLayout == null) {
            if (p instanceof OverScrollViewLayout) {
                parentLayout = (OverScrollViewLayout) p;
            }
            p = p.getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        parentLayout = null;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // This method and canScrollVertically return false for any direction, so callers asking
        // whether this view scrolls are told it does not.
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }
}
