/*
 * A vertical LinearLayout whose own scrollY collapses a header and adds damped overscroll at both
 * ends, in step with a nested scrolling child. Values from 0 to topMaxScrollDis cover the header,
 * and computeTopMaxScrollDis sets that bound. Negative values are a pull-down past the top, and
 * values above topMaxScrollDis are a stretch past the end; scrollTo caps both. Nested pre-scroll
 * events move the layout before the child does, and onStopNestedScroll animates back to 0 or
 * topMaxScrollDis. Inside the header range the layout flings itself, onScrollChanged passes
 * leftover upward momentum to the RecyclerView, and scrollListener animates the header open when
 * the list reaches its top.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.ui.tavern.helper.FlingTracker;

import java.util.ArrayList;
import java.util.List;

public class OverScrollViewLayout extends LinearLayout implements NestedScrollingParent {
    private static final String LOG_TAG = "OverScrollViewLayout";

    /**
     * Scroll distance at which the header is fully collapsed. It is 0 until computeTopMaxScrollDis
     * runs, so before that every position at or above 0 counts as past the header.
     */
    private int topMaxScrollDis = 0;
    /**
     * How far scrollY may go below 0 in a pull-down. Together with bottomMaxScrollDis it forms the
     * lower clamp in scrollTo and canScrollVertically.
     */
    private int topMaxOverscrollDis;
    /**
     * When true, onStartNestedScroll refuses nested scrolls that begin with the header collapsed
     * or pulled down.
     */
    private boolean isTopBounded;
    /**
     * Fraction of each finger delta swallowed while resisting. The layout moves dy * (1 -
     * damping), so 0 follows the finger and 1 stops it.
     */
    private float topDamping;

    /**
     * Lower bound of flings is -bottomMaxScrollDis, and this value also widens the lower clamp in
     * scrollTo.
     */
    private int bottomMaxScrollDis = 0;
    /**
     * Extra distance allowed past topMaxScrollDis. The upper clamp is topMaxScrollDis +
     * bottomMaxOverscrollDis.
     */
    private int bottomMaxOverscrollDis;
    /**
     * Damping used while easing back toward the range 0..topMaxScrollDis from either overscroll
     * side.
     */
    private float bottomDamping;

    protected OverScroller scroller;
    private int containerId;
    private LinearLayout headerContainer;
    private OverScrollListener overScrollListener;
    /**
     * Previous scrollY, compared with the new one in onScrollChanged to detect crossing
     * topMaxScrollDis.
     */
    private int lastScrollY = 0;

    /**
     * True between onNestedScrollAccepted and onStopNestedScroll. Changes made by the scroller or
     * the animator outside that window see false.
     */
    private boolean isNestedScrolling = false;
    private AnimatorSet scrollAnimator;

    /**
     * Nested scrolling target, kept only when it is a RecyclerView, so onScrollChanged can hand
     * momentum to it.
     */
    private RecyclerView nestedRecyclerView;

    public OverScrollViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Attributes are read by index, so 0 to 5 must follow the attribute order in
        // R.styleable.OverScrollViewLayout. A missing attribute falls back to 0 or false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OverScrollViewLayout);
        topMaxOverscrollDis = typedArray.getDimensionPixelOffset(0, 0);
        bottomMaxOverscrollDis = typedArray.getDimensionPixelOffset(1, 0);
        isTopBounded = typedArray.getBoolean(2, false);
        topDamping = typedArray.getFloat(3, 0);
        bottomDamping = typedArray.getFloat(4, 0);
        containerId = typedArray.getResourceId(5, 0);
        typedArray.recycle();
        scroller = new OverScroller(context);
        // The trackers are created here because the nested scroll callbacks and scrollListener use
        // them without null checks.
        topTracker = new FlingTracker(context);
        bottomTracker = new FlingTracker(context);
    }

    public void setOverScrollListener(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setTopMaxOverscrollDis(int maxOverscrollDis) {
        this.topMaxOverscrollDis = maxOverscrollDis;
    }

    /**
     * Adds a view to the header container found by containerId, which is looked up on first use.
     * Nothing happens when the view is null, containerId is 0 or no such child exists.
     */
    public void addContentView(View contentView) {
        if (contentView != null) {
            if (containerId != 0 && headerContainer == null) {
                headerContainer = (LinearLayout) findViewById(containerId);
            }
            if (headerContainer != null) {
                headerContainer.addView(contentView);
            }
        }
    }

    public void clearContent() {
        if (containerId != 0 && headerContainer == null) {
            headerContainer = (LinearLayout) findViewById(containerId);
        }
        if (headerContainer != null) {
            headerContainer.removeAllViews();
        }
    }

    /**
     * Recomputes the collapse distance from the header content. Each child is measured without
     * constraints and counts by the larger of its measured and current height; the container is
     * resized to the sum, and the toolbar height is subtracted with a floor of 0. For children of
     * 200 and 150 px and a toolbar of 100 px the result is 250. If no container is found, the
     * previous value is returned.
     */
    public int computeTopMaxScrollDis(int toolbar_height) {
        if (containerId != 0 && headerContainer == null) {
            headerContainer = (LinearLayout) findViewById(containerId);
        }
        if (headerContainer != null) {
            int height = 0;
            for (int i = 0; i < headerContainer.getChildCount(); i++) {
                View child = headerContainer.getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                LogSettings.logObjectTagged(LOG_TAG, "computeTopMaxScrollDis:"
                        + child.getMeasuredHeight() + " - " + child.getHeight());
                height += Math.max(child.getMeasuredHeight(), child.getHeight());
            }
            // The container height is fixed to the sum so the laid-out header matches the distance
            // that collapses it.
            headerContainer.getLayoutParams().height = height;
            headerContainer.requestLayout();
            topMaxScrollDis = height;
            LogSettings.logObjectTagged(LOG_TAG, "TOP_MAX_SCROLL_DIS:" + topMaxScrollDis + "-" + toolbar_height);
            topMaxScrollDis -= toolbar_height;
            if (topMaxScrollDis < 0) {
                topMaxScrollDis = 0;
            }
        }
        return topMaxScrollDis;
    }

    /**
     * True only strictly inside the header range; both 0 and topMaxScrollDis count as outside.
     */
    private boolean isScrollWithinTop() {
        return getScrollY() > 0 && getScrollY() < topMaxScrollDis;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts only vertical nested scrolls. With isTopBounded set, scrollY must also be at
        // least 0 and below topMaxScrollDis.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && (!isTopBounded || getScrollY() == 0 || isScrollWithinTop());
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        isNestedScrolling = true;

        // A running settle animation would fight the finger, so it is stopped before any
        // pre-scroll moves the layout.
        cancelScrollAnimation();

        nestedRecyclerView = null;
        if (target instanceof RecyclerView) {
            nestedRecyclerView = (RecyclerView) target;
        }
        // Both trackers start fresh for each accepted nested scroll.
        topTracker.reset();
        bottomTracker.reset();
    }

    @Override
    public void onStopNestedScroll(View target) {
        isNestedScrolling = false;
        // Settles on release. At or past topMaxScrollDis the layout snaps to topMaxScrollDis, at
        // or below 0 it snaps to 0, and a position strictly inside the header stays where it is.
        if (getScrollY() > 0) {
            if (!isScrollWithinTop()) {
                animateScrollTo(topMaxScrollDis, 200);
            }
        } else {
            animateScrollTo(0, 200);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    /**
     * Runs before the child scrolls; setting consumed[1] keeps the child from also moving by that
     * delta. Positive dy pushes content up and collapses the header, negative dy pulls it down.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0) {
            // Returning from a pull-down, the move is damped and capped so it lands on 0 instead
            // of crossing it. With scrollY -30, dy 20 and bottomDamping 0.5, the layout moves 10
            // to -20.
            if (getScrollY() < 0) {
                consumed[1] = dy;
                // 已经向下滑，刚向上好了一点，向下抵抗
                int sy = (int) (dy * (1 - bottomDamping) + 0);
                if (sy + getScrollY() > 0) {
                    sy = -getScrollY();
                }
                scrollBy(0, sy);
            } else if (getScrollY() < topMaxScrollDis) {
                consumed[1] = dy;
                scrollBy(0, dy);
            } else {
                // Once collapsed, the child keeps the delta while it can still scroll toward its
                // end. Only after that does the layout stretch past topMaxScrollDis, damped by
                // topDamping.
                if (!ViewCompat.canScrollVertically(target, 1)) {
                    consumed[1] = dy;
                    // 抵抗滑动
                    scrollBy(0, (int) (dy * (1 - topDamping) + 0));
                }
            }
        } else if (dy < 0) {
            // Coming back from beyond topMaxScrollDis, the move is damped by bottomDamping and
            // capped to land exactly on topMaxScrollDis.
            if (getScrollY() > topMaxScrollDis) {
                consumed[1] = dy;
                int sy = (int) (dy * (1 - bottomDamping) - 0);
                if (sy + getScrollY() < topMaxScrollDis) {
                    sy = topMaxScrollDis - getScrollY();
                }
                scrollBy(0, sy);
            } else {
                // Otherwise the header opens only once the child is at its top, and this damped
                // move can continue below 0 into the pull-down range.
                if (!ViewCompat.canScrollVertically(target, -1)) {
                    consumed[1] = dy;
                    // 抵抗滑动
                    scrollBy(0, (int) (dy * (1 - topDamping) - 0));
                }
            }
        }
    }

    protected FlingTracker topTracker;
    protected FlingTracker bottomTracker;

    /**
     * Records the child's fling velocity in topTracker, which scrollListener reads. Returning
     * false lets the child fling.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        topTracker.setPosition(velocityY);
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // The pre-fling velocity is kept in bottomTracker for the hand-off in onScrollChanged.
        bottomTracker.setPosition(velocityY);
        // Inside the header range the layout flings itself and consumes the fling, so the child
        // does not move; at the edges the child flings instead.
        if (getScrollY() < topMaxScrollDis && getScrollY() > -bottomMaxScrollDis) {
            flingVertically((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A positive dis means the content moved up.
        int dis = t - oldt;
        bottomTracker.update(dis);

        boolean willOverScroll = dis > 0 && getScrollY() >= topMaxScrollDis;

        // A hand-off happens only when a scroller- or animator-driven upward move reaches
        // topMaxScrollDis. The average of bottomTracker's getVelocity() and getPosition() is then
        // passed to the RecyclerView as a fling.
        if (willOverScroll && !isNestedScrolling && nestedRecyclerView != null) {
            int velocity = (bottomTracker.getVelocity() + bottomTracker.getPosition()) / 2;
            if (velocity > 0) {
                nestedRecyclerView.fling(0, velocity);
            }
        }

        if (overScrollListener != null) {
            overScrollListener.onScrollYChangedNested(getScrollY(), isNestedScrolling);
            // Fires once per crossing: true on reaching topMaxScrollDis from below, false on
            // dropping under it. lastScrollY must be updated after this check.
            if (lastScrollY < topMaxScrollDis && getScrollY() >= topMaxScrollDis) {
                overScrollListener.onTopBoundaryCrossed(true, isNestedScrolling);
            } else if (lastScrollY >= topMaxScrollDis && getScrollY() < topMaxScrollDis) {
                overScrollListener.onTopBoundaryCrossed(false, isNestedScrolling);
            }
        }
        lastScrollY = getScrollY();
    }

    /**
     * Starts a vertical fling from the current scroll position.
     */
    public void flingVertically(int velocityY) {
        // Aborts any fling in progress. The new one is bounded to
        // -bottomMaxScrollDis..topMaxScrollDis so it stops at the header edges, and invalidate
        // makes computeScroll step it each frame.
        scroller.forceFinished(true);
        scroller.fling(
                0,
                getScrollY(),
                0,
                velocityY,
                0, 0,
                -bottomMaxScrollDis, topMaxScrollDis);
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every move passes through this clamp, including the animator's scrollY property and
        // computeScroll. With topMaxScrollDis 300 and bottomMaxOverscrollDis 50, the largest y is
        // 350.
        if (y < -(topMaxOverscrollDis + bottomMaxScrollDis)) {
            y = -(topMaxOverscrollDis + bottomMaxScrollDis);
        }
        if (y > topMaxScrollDis + bottomMaxOverscrollDis) {
            y = topMaxScrollDis + bottomMaxOverscrollDis;
        }

        // Skipping unchanged positions keeps onScrollChanged and its listener calls from firing on
        // no-op moves.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports false only at the scrollTo clamps. Direction 0 is checked against the lower
        // clamp.
        boolean canScroll = true;
        if (direction > 0) {
            if (getScrollY() >= bottomMaxOverscrollDis + topMaxScrollDis) {
                canScroll = false;
            }
        } else {
            if (getScrollY() <= -(topMaxOverscrollDis + bottomMaxScrollDis)) {
                canScroll = false;
            }
        }
        return canScroll;
    }

    @Override
    public void computeScroll() {
        // Advances the fling started by flingVertically by one frame and keeps invalidating until
        // the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    private void cancelScrollAnimation() {
        if (scrollAnimator != null) {
            // Listeners are removed before cancel so the cancel callback does not re-enter this
            // method and onScrollYChanged is not reported for the dropped animation.
            scrollAnimator.removeAllListeners();
            if (scrollAnimator.isStarted()) {
                scrollAnimator.cancel();
            }
            scrollAnimator = null;
        }
    }

    public void animateScrollTo(int scrollY, long durationMillis) {
        animateScrollBetween(getScrollY(), scrollY, durationMillis);
    }

    /**
     * Stops any previous animation, then animates the scrollY property, which passes through the
     * scrollTo clamp. Only the last started animation is held in scrollAnimator, as a sequential
     * set wrapping the inner one.
     */
    public void animateScrollBetween(int startScrollY, int endScrollY, long durationMillis) {
        cancelScrollAnimation();
        List<Animator> animatorList = new ArrayList<>();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofInt(this, "scrollY", startScrollY, endScrollY));
        animatorSet.setDuration(durationMillis);
        animatorList.add(animatorSet);
        scrollAnimator = new AnimatorSet();
        scrollAnimator.playSequentially(animatorList);
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener hears the final position only on a normal end, not on cancel.
                if (overScrollListener != null) {
                    overScrollListener.onScrollYChanged(getScrollY());
                }
                cancelScrollAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelScrollAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollAnimator.start();
    }

    private FlingCalculator flingCalculator = new FlingCalculator();

    /**
     * Listener for a RecyclerView's own scrolling. When the list reaches its top and no nested
     * scroll is active, the header animates to topMaxScrollDis minus the fling distance of
     * topTracker's averaged velocity, floored at 0, over abs(topMaxScrollDis * 1000 / velocity)
     * ms; for 600 and -3000 that is 200 ms. A velocity of 0 starts nothing, and any throwable is
     * logged rather than thrown.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            try {
                super.onScrolled(recyclerView, dx, dy);
                topTracker.update(dy);
                if (!ViewCompat.canScrollVertically(recyclerView, -1) && !isNestedScrolling) {
                    // 有速度自动向下滚动的时候
                    int velocity = (topTracker.getVelocity() + topTracker.getPosition()) / 2;
                    int targetY = (int) (topMaxScrollDis - flingCalculator.computeFlingDistance(velocity));
                    if (targetY < 0) {
                        targetY = 0;
                    }
                    LogSettings.logObjectTagged(LOG_TAG, "onScrolled 滑动到顶部 mIsNestedScroll:"
                            + targetY + " - "
                            + Math.abs(topMaxScrollDis * 1000f / velocity));
                    if (velocity != 0) {
                        animateScrollTo(targetY, (int) Math.abs(topMaxScrollDis * 1000f / velocity));
                    }
                }
            } catch (Throwable throwable) {
                LogSettings.logThrowable(LOG_TAG, throwable);
            }
        }
    };

    /**
     * Estimates how far a fling travels: scrollFriction * physicalCoefficient * exp(ln(0.35 *
     * abs(v) / (scrollFriction * physicalCoefficient)) * friction / (friction - 1)).
     */
    private class FlingCalculator {
        private float friction;
        private float physicalCoefficient;
        private float scrollFriction;

        FlingCalculator() {
            friction = (float) (Math.log(0.78) / Math.log(0.9));
            physicalCoefficient = 1;
            scrollFriction = ViewConfiguration.getScrollFriction();
            // The density-based coefficient is skipped in the layout editor, where it stays 1.
            if (!OverScrollViewLayout.this.isInEditMode()) {
                physicalCoefficient = KnightsApp.getAppContext().getResources().getDisplayMetrics().density
                        * 160.0f
                        * 386.0878f // g (inch/s^2)
                        * 0.84f; // look and feel tuning
            }
        }

        private double computeDeceleration(int velocity) {
            // Returns the log of the scaled speed, not a deceleration. computeFlingDistance
            // multiplies it by friction / (friction - 1) before exponentiating.
            return Math.log(0.35f * Math.abs(velocity) / (scrollFriction * physicalCoefficient));
        }

        private double computeFlingDistance(int velocity) {
            double deceleration = computeDeceleration(velocity);
            double decelMinusOne = friction - 1.0;
            double decelTarget = friction / decelMinusOne;

            return scrollFriction * physicalCoefficient
                    * Math.exp(deceleration * decelTarget);
        }
    }

    /**
     * onScrollYChanged fires only after a settle animation ends, and onScrollYChangedNested on
     * every scroll change. onTopBoundaryCrossed fires when topMaxScrollDis is crossed, with
     * isFinger receiving isNestedScrolling.
     */
    public interface OverScrollListener {
        void onScrollYChanged(int scrollY);

        void onScrollYChangedNested(int scrollY, boolean isNestedScrolling);

        void onTopBoundaryCrossed(boolean isScrollingTowardsTheBoundary, boolean isFinger);
    }
}
