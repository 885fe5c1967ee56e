/*
 * A vertical LinearLayout with exactly three children (header, sticky bar and content) that
 * scrolls its own content by up to topViewHeight, so the header slides out while the sticky bar
 * stays visible and the content takes over. Nested scrolls from the content are consumed in
 * onNestedPreScroll while the header is partly shown, or while the target is at its top. Flings
 * run through an OverScroller that computeScroll steps frame by frame. Direct drags are
 * intercepted only when isStickyActive holds, and scrollTo clamps every position into
 * -maxScrollDownDistance..topViewHeight. A global layout listener records sizes until the first
 * scroll change; after that, each change can post message 3 to resize the content view.
 */
package com.evteria.knights.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.util.ScreenInfo;

public class StickyLayout extends LinearLayout implements NestedScrollingParent {
    /**
     * Upper cap passed to computeCurrentVelocity on ACTION_UP; read from ViewConfiguration in
     * onFinishInflate, as are minFlingVelocity and touchSlop.
     */
    private float maxFlingVelocity;

    /**
     * 可抛动最小速率
     */
    private float minFlingVelocity;

    /**
     * Children 0, 1 and 2, assigned in onFinishInflate, which throws unless there are exactly
     * three.
     */
    private View headerView;
    private View contentView;
    /**
     * Content height measured by the layout listener before the first scroll; message 3 uses it as
     * the base that scrollY is added to.
     */
    private int contentHeight;
    private View stickyView;
    /**
     * Largest allowed scrollY, at which the header is fully hidden; it includes top padding. The
     * layout listener sets it only when needChangeViewHeight is false; otherwise it stays 0 until
     * setTopViewHeight is called.
     */
    private int topViewHeight;
    /**
     * How far scrollY may go below zero for a pull-down; the default 0 stops the pull at the top.
     */
    private int maxScrollDownDistance = 0;
    /**
     * Cap on the resized content height: the long screen side, minus the offset, minus the sticky
     * bar height.
     */
    private int maxScrollHeight;
    /**
     * When true, each scroll change resizes the content view and the layout listener leaves
     * topViewHeight alone.
     */
    private boolean needChangeViewHeight = true;

    /**
     * Set once the first scroll change retires the layout listener; after that it is never added
     * again.
     */
    private boolean globalLayoutListenerRemoved = false;
    /**
     * Marks that a detach took the listener off while it was still wanted, so the next attach
     * restores it.
     */
    private boolean globalLayoutListenerDetached = false;
    /**
     * When false, an upward drag never starts and a drag only moves for positive dy, that is, a
     * finger moving down.
     */
    private boolean allowScroll = true;

    /**
     * Last target seen in onStartNestedScroll; isStickyActive checks whether it is at its top.
     */
    private View nestedTarget;
    private int touchSlop;

    private ValueAnimator scrollAnimator;
    /**
     * True after onStopNestedScroll and reset by onNestedScroll; it gates the content's
     * scroll-back-to-zero animation.
     */
    private boolean nestedScrollStopped;
    /**
     * Writes the animated int into this layout's topMargin; the cast throws ClassCastException
     * unless the parent gives it RelativeLayout params.
     */
    private ValueAnimator.AnimatorUpdateListener topMarginUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int topMargin = (Integer) animation.getAnimatedValue();
            ((RelativeLayout.LayoutParams) StickyLayout.this.getLayoutParams()).topMargin = topMargin;
            // Assigning the margin field does not trigger layout by itself, so the new margin
            // appears only after this request.
            StickyLayout.this.requestLayout();
        }
    };
    private ScrollListener scrollListener;

    /**
     * Receives the x and y scroll deltas from onScrollChanged.
     */
    public interface ScrollListener {
        void onStickyScroll(int dx, int dy);
    }

    /**
     * what 1 animates topMargin from expandDistance to 0 over 342 ms, what 2 runs the reverse, and
     * what 3 resizes the content view.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ObjectAnimator animator = new ObjectAnimator();
                animator.setIntValues(expandDistance, 0);
                animator.addUpdateListener(topMarginUpdater);
                animator.setDuration(342);
                animator.start();
            } else if (msg.what == 2) {
                ObjectAnimator animator = new ObjectAnimator();
                animator.setIntValues(0, expandDistance);
                animator.addUpdateListener(topMarginUpdater);
                animator.setDuration(342);
                animator.start();
            } else if (msg.what == 3) {
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                // Content grows by the current scroll, capped at maxScrollHeight. Example:
                // contentHeight 1000 and scrollY 300 give 1300; with a cap of 1200 the height
                // becomes 1200.
                layoutParams.height = contentHeight + getScrollY() > maxScrollHeight ? maxScrollHeight : (contentHeight + getScrollY());
                contentView.setLayoutParams(layoutParams);
            }
        }
    };

    private OverScroller scroller;

    /**
     * Set by checkStartDrag when the finger moves down past touchSlop from initialDownY; cleared
     * on each down, up and cancel.
     */
    private boolean isBeingDragged_dwon = false;
    private int activePointerId;
    /**
     * Set when the finger moves up past touchSlop while the header is not fully hidden and
     * allowScroll is true.
     */
    private boolean isBeingDragged_up = false;
    private boolean interceptPending;

    /**
     * Start point for the slop test; lastTouchY is the reference for per-move deltas.
     */
    private float initialDownY;
    private float lastTouchY;

    private int expandDistance;

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        scroller = new OverScroller(context);
        // Margin distance for messages 1 and 2: a dimension resource minus the screen offset.
        expandDistance = getResources().getDimensionPixelSize(R.dimen.view_dimen_192) - ScreenInfo.getInstance().getOffset();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending resize so no message touches contentView after detach.
        messageHandler.removeCallbacksAndMessages(null);
        // If the listener has not been retired by a scroll, take it off now and remember to
        // restore it on attach.
        if (!globalLayoutListenerRemoved) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListenerDetached = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-add only if the detach removed the listener and no scroll has retired it in the
        // meantime.
        if (globalLayoutListenerDetached && !globalLayoutListenerRemoved) {
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        globalLayoutListenerDetached = false;
    }

    public void setStickyLayoutScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        LogFacade.debug("StickyNavLayout", "onNestedScrollAccepted");
    }

    @Override
    public void onStopNestedScroll(View target) {
        LogFacade.debug("StickyNavLayout", "onStopNestedScroll");
        nestedScrollStopped = true;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        nestedScrollStopped = false;
        LogFacade.debug("StickyNavLayout", "onNestedScroll");
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        LogFacade.error("onStartNestedScroll");
        boolean result = false;
        LogFacade.error("nestedScrollAxes=" + nestedScrollAxes);
        if (target == headerView || target == stickyView) {
            return false;
        }
        nestedTarget = target;
        if (!(target instanceof RecyclerView) || hasMoreItems((RecyclerView) target))
            result = true;
        return result;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        LogFacade.error("onNestedPreScroll");

        // 上滑时先隐藏头部；下滑且目标已到顶时再显示头部
        boolean hiddenTop = dy > 0 && getScrollY() < topViewHeight;
        boolean showAtTop = false;
        if (target instanceof RecyclerView) {
            showAtTop = dy < 0 && getScrollY() >= 0 && !isNotAtTop((RecyclerView) target);
        } else {
            showAtTop = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);
        }
        if (hiddenTop || showAtTop) {
            int oldScrollY = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - oldScrollY;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    private VelocityTracker mVelocityTracker;

    /**
     * Obtains the tracker lazily, so the first event after a recycle starts a new one.
     */
    private void addVelocityMovement(MotionEvent event) {

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogFacade.error("onTouchEvent ");
        int index;
        int action = MotionEventCompat.getActionMasked(ev);
        // A down touch at a screen edge is refused, so the gesture goes elsewhere.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getEdgeFlags() != 0) {
            return false;
        }

        addVelocityMovement(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogFacade.error("onTouchEvent ACTION_DOWN");
                activePointerId = ev.getPointerId(0);
                isBeingDragged_dwon = false;
                isBeingDragged_up = false;

                // Clearing drops samples from the previous gesture. That also drops the down just
                // added, so it is added again.
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                LogFacade.error("onTouchEvent ACTION_MOVE");
                index = ev.findPointerIndex(activePointerId);
                if (index >= 0) {
                    float y = ev.getY(index);
                    LogFacade.error("y=" + y);
                    checkStartDrag(y);
                    // Stop consuming once the scroll is past topViewHeight or no drag direction
                    // has been recognised yet.
                    if (getScrollY() > topViewHeight || (!isBeingDragged_dwon && !isBeingDragged_up)) {
                        return false;
                    }
                    float dy = y - lastTouchY;
                    // The scroll moves at half the finger speed and in the opposite sign: a 40 px
                    // move down gives dy 20 and scrollBy(0, -20), so scrollY drops.
                    dy *= 0.5f;
                    LogFacade.error("overscrollTop=" + dy);
                    if (allowScroll) {
                        scrollBy(0, (int) -dy);
                    } else if (dy > 0) {
                        scrollBy(0, (int) -dy);
                    }
                    lastTouchY = y;
                } else {
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
                index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    recycleVelocityTracker();
                    return false;
                }

                LogFacade.error("onTouchEvent ACTION_UP y=" + this.getScrollY());

                // A downward drag springs back to scroll 0. An upward drag turns the finger
                // velocity, in px per second and capped, into a fling with its sign inverted,
                // since finger-up velocity is negative but scrollY must increase.
                if (isBeingDragged_dwon) {
                    smoothScrollToTop();
                } else if (isBeingDragged_up) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                    int initialVelocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(initialVelocity) > minFlingVelocity && getChildCount() > 0) {
                        flingScroll(-initialVelocity);
                    }
                }
                recycleVelocityTracker();
                activePointerId = -1;
                lastTouchY = 0;
                return false;

            case MotionEvent.ACTION_CANCEL:
                lastTouchY = 0;
                return false;
            // The new pointer becomes the active one and lastTouchY moves to it, so the next move
            // delta does not jump.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                index = MotionEventCompat.getActionIndex(ev);
                if (index < 0) {
                    return false;
                }
                activePointerId = ev.getPointerId(index);
                lastTouchY = ev.getY(index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;

        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogFacade.error("onInterceptTouchEvent ev=" + ev.getAction());
        final int action = MotionEventCompat.getActionMasked(ev);

        if (interceptPending && action == MotionEvent.ACTION_DOWN) {
            interceptPending = false;
        }

        if (!isStickyActive()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Remember where the motion event started
                isBeingDragged_dwon = false;
                isBeingDragged_up = false;
                activePointerId = ev.getPointerId(0);
                int index = ev.findPointerIndex(activePointerId);
                if (index >= 0) {
                    initialDownY = ev.getY(index);
                    // initialDownY comes from the active pointer's index, while lastTouchY uses
                    // getY(), the first pointer.
                    lastTouchY = ev.getY();
                }
            }
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged_dwon = false;
                isBeingDragged_up = false;
                activePointerId = -1;
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
            case MotionEvent.ACTION_DOWN:

                activePointerId = ev.getPointerId(0);
                isBeingDragged_dwon = false;
                isBeingDragged_up = false;
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }

                initialDownY = ev.getY(index);
                LogFacade.error("onInter mInitialDownY=" + initialDownY);
                lastTouchY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return false;
                }

                int pointerIndex = ev.findPointerIndex(activePointerId);

                if (pointerIndex < 0) {
                    return false;
                }

                final float y = ev.getY(pointerIndex);
                LogFacade.error("onInter y=" + y);
                checkStartDrag(y);
                break;
        }

        return isBeingDragged_dwon || isBeingDragged_up;
    }

    /**
     * If the lifted pointer was the active one, switch to whichever of the first two pointers
     * remains and re-base lastTouchY.
     */
    private void handlePointerUp(MotionEvent ev) {
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            lastTouchY = ev.getY(newPointerIndex);
        }
    }


    /**
     * Measures from initialDownY, not lastTouchY, and only ever sets flags. Downward is checked
     * first. Example: slop 16, initialDownY 500 and y 480 give yDiff -20, which sets the up flag
     * if scrollY < topViewHeight.
     */
    private void checkStartDrag(float y) {
        float yDiff = y - initialDownY;

        if (yDiff > touchSlop && !isBeingDragged_dwon) {
            isBeingDragged_dwon = true;
        } else if (yDiff < 0 && Math.abs(yDiff) > touchSlop && !isBeingDragged_up && getScrollY() < topViewHeight && allowScroll) {
            isBeingDragged_up = true;
        }
        LogFacade.error("mTouchSlop=" + touchSlop + ",mIsBeingDragged_up=" + isBeingDragged_up + ",getScrollY=" + getScrollY() + ",mTopViewHeight=" + topViewHeight + ",isAllowScroll=" + allowScroll);
        LogFacade.error("startDragging,yDiff=" + yDiff + ",isBeingDragged_dwon=" + isBeingDragged_dwon);
    }

    /**
     * 当UP事件触发时，表示没有接触屏幕了，这个时候就要用动画平滑恢复位置
     */
    public void smoothScrollToTop() {
        // Each animated value goes through scrollTo, so it is clamped. The animator is given no
        // property, so values reach the view only through the listener.
        ObjectAnimator animator = new ObjectAnimator();
        animator.setIntValues(getScrollY(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int scrollY = (Integer) animation.getAnimatedValue();
                scrollTo(0, scrollY);
            }
        });
        animator.setTarget(this);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * False for null, for an empty list, or when position 0 is laid out with top >= 0. True when
     * position 0 is not laid out or is scrolled partly above the top.
     */
    private boolean isNotAtTop(RecyclerView rv) {
        boolean ret = true;
        if (rv == null) {
            ret = false;
        } else if (rv.getChildCount() == 0){
            ret = false;
        } else {
            View view = rv.getLayoutManager().findViewByPosition(0);
            if (view != null && view.getTop() >= 0)
                ret = false;
        }
        return ret;
    }

    /**
     * Compares the adapter item count with the number of views the layout manager holds. Example:
     * 20 items with 8 attached gives true; 5 items with 5 attached gives false, so short lists do
     * not start nested scrolling.
     */
    private boolean hasMoreItems(RecyclerView nestedTarget) {
        boolean ret = false;
        if (nestedTarget == null) {
            ret = false;
        } else if (nestedTarget.getChildCount() == 0){
            ret = false;
        } else {
            RecyclerView.LayoutManager manager = nestedTarget.getLayoutManager();
            if (manager != null) {
                int lastPosition = manager.getChildCount();
                if (manager.getItemCount() > lastPosition)
                    ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (getScrollY() >= topViewHeight) {
            return false;
        } else {
            flingScroll((int) velocityY);
        }
        return true;
    }

    /**
     * The fling range is 0..topViewHeight, so it never goes negative. invalidate leads to
     * computeScroll, which applies each step.
     */
    public void flingScroll(int velocityY) {
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topViewHeight);
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (getChildCount() != 3) {
            throw new IllegalStateException("StcikyLayout Child View is invalid");
        }

        headerView = getChildAt(0);
        stickyView = getChildAt(1);
        contentView = getChildAt(2);
        if (contentView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) contentView;
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //当scroll停止的时候（由于动力作用，或者其他view抢占事件，RecyclerView内还可以滑动，）
                    if (nestedScrollStopped && !isNotAtTop(recyclerView)) {
                        if (scrollAnimator == null) {
                            scrollAnimator = new ValueAnimator();
                            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    if (animation.getAnimatedValue() instanceof Integer) {
                                        int scrollYtoUP = (Integer) animation.getAnimatedValue();
                                        scrollTo(0, scrollYtoUP);
                                    }
                                }
                            });
                        } else {
                            scrollAnimator.cancel();
                        }
                        scrollAnimator.setIntValues(getScrollY(), 0);
                        //平滑滚动到顶部
                        scrollAnimator.start();
                    }
                }
            });
        }

        // Retired at the first scroll change, so the sizes below reflect layouts before any
        // scroll.
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Example: a header 300 px tall with 24 px top padding gives 324. A GONE header leaves
            // only the padding.
            if (!needChangeViewHeight) {
                if (headerView.getVisibility() == GONE) {
                    topViewHeight = getPaddingTop();
                } else {
                    topViewHeight = headerView.getMeasuredHeight() + getPaddingTop();
                }
            }
            // Example: long side 1920, offset 60 and sticky bar 120 give a cap of 1740.
            maxScrollHeight = ScreenInfo.getInstance().getLongSide() - ScreenInfo.getInstance().getOffset() - stickyView.getMeasuredHeight();
            contentHeight = contentView.getMeasuredHeight();
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onStickyScroll(l - oldl, t - oldt);
        }
        if (!globalLayoutListenerRemoved) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListenerRemoved = true;
        }
        if (needChangeViewHeight) {
            messageHandler.sendEmptyMessage(3);
        }
    }

    /**
     * True when scrollY >= 0 and, if the nested target is a RecyclerView, it is at its top. With
     * no target, or a non-RecyclerView target, only scrollY is checked.
     */
    private boolean isStickyActive() {
        boolean nestedActive = true;
        if (nestedTarget != null)
            if (nestedTarget instanceof RecyclerView) {
                nestedActive = !isNotAtTop((RecyclerView) nestedTarget);
            }

        return getScrollY() >= 0 && nestedActive;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < -maxScrollDownDistance) {
            y = -maxScrollDownDistance;
        }
        if (y > topViewHeight) {
            y = topViewHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }

    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * A positive value lets a drag pull scrollY that many pixels below zero before it springs back
     * on release.
     */
    public void setMaxScrollDownDistance(int maxScrollDownDistance) {
        this.maxScrollDownDistance = maxScrollDownDistance;
    }

    /**
     * Top padding is added here. This is the only way to set the height while needChangeViewHeight
     * is true.
     */
    public void setTopViewHeight(int topViewHeight) {
        this.topViewHeight = getPaddingTop() + topViewHeight;
    }

    public void setNeedChangeViewHeight(boolean needChangeViewHeight) {
        this.needChangeViewHeight = needChangeViewHeight;
    }

    /**
     * Read by checkStartDrag and onTouchEvent on every move.
     */
    public void setAllowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }


}
