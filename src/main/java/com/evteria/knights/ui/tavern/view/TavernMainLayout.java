/*
 * Vertical layout that coordinates a top banner, a view pager and a tab bar supplied from outside
 * with a nested-scrolling RecyclerView below. Its own scroll is clamped to 0..BANNER_HEIGHT: drags
 * first hide or reveal the banner by scrolling this layout, and only then reach the list. Fling
 * momentum is handed across that boundary both ways, with topScrollTracker feeding list-to-layout
 * flings and bottomScrollTracker feeding layout-to-list flings. Each scroll change also moves the
 * tab bar through translationY, either directly or by stepped Handler messages that
 * clearPendingMessages cancels.
 */
package com.evteria.knights.ui.tavern.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.ui.tavern.callback.TavernStatListener;
import com.evteria.knights.ui.tavern.helper.FlingTracker;
import com.evteria.knights.util.ScreenUtils;

public class TavernMainLayout extends LinearLayout implements NestedScrollingParent {
    private static final String TAG = "TavernMainLayout";

    /**
     * Banner height, 9/16 of the screen width with integer division and fixed when the class
     * loads; a width of 1080 gives 9720 / 16 = 607 px. It is also this layout's maximum scroll.
     */
    public static final int BANNER_HEIGHT = ScreenUtils.getScreenWidth() * 9 / 16;

    private TavernStatListener listener;

    protected OverScroller scroller;
    /**
     * Collects the list's scroll deltas and the fling velocity from onNestedFling, used to fling
     * this layout when the list reaches its top.
     */
    protected FlingTracker topScrollTracker;
    /**
     * Collects this layout's own scroll deltas and the pre-fling velocity, used to fling the list
     * once the banner is fully hidden.
     */
    protected FlingTracker bottomScrollTracker;
    protected boolean nestedScrolling = false;

    View tabBar;
    private boolean tabVisible = false;
    View topBanner;
    View viewPager;

    private RecyclerView nestedRecyclerView;

    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            try {
                super.onScrolled(recyclerView, dx, dy);
                topScrollTracker.update(dy);
                // Once the list cannot scroll further up and no drag is active, the list's
                // leftover momentum is carried on by flinging this layout with the mean of the
                // tracker's velocity and its stored position.
                if (!ViewCompat.canScrollVertically(recyclerView, -1) && !nestedScrolling) {
                    flingTo((topScrollTracker.getVelocity() + topScrollTracker.getPosition()) / 2);
                }
                updateTabBar(dy > 0, false);
            } catch (Throwable e) {
                LogSettings.logThrowable(TAG, e);
            }
        }
    };

    public TavernMainLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // 直接设置 tab 栏的偏移
                    case 1000:
                        if (tabBar != null) {
                            tabBar.setTranslationY(tabTranslationY);
                        }
                        break;

                    // 逐步移动 tab 栏到目标偏移
                    case 1001:
                        if (tabBar != null) {
                            float currentY = tabBar.getTranslationY();

                            // Each message moves the bar 5 px toward tabTranslationY, in the
                            // direction FlingTracker.sign gives for the gap, and requeues itself
                            // after 10 ms; going from 0 to 23 it passes 5, 10, 15 and 20, then
                            // snaps to 23 when the gap is 3.
                            if (Math.abs(tabTranslationY - currentY) > 5) {
                                currentY += FlingTracker.sign(tabTranslationY - currentY) * 5;
                                tabBar.setTranslationY(currentY);

                                // Every send of 1001 first checks for a queued one, so at most one
                                // stepping chain is alive.
                                if (!handler.hasMessages(1001)) {
                                    handler.sendEmptyMessageDelayed(1001, 10);
                                }
                            } else {
                                tabBar.setTranslationY(tabTranslationY);
                            }
                        }
                        break;
                }

            }
        };

        scroller = new OverScroller(context);
        topScrollTracker = new FlingTracker(context);
        bottomScrollTracker = new FlingTracker(context);
    }

    private int getMaxScrollHeight() {
        return BANNER_HEIGHT;
    }

    public void setListener(TavernStatListener listener) {
        this.listener = listener;
    }

    public void setTabBar(View tabBar) {
        this.tabBar = tabBar;
        updateTabBar(tabVisible, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Setup runs only on the first layout, because setting new layout params requests another
        // layout pass and the null check keeps that from repeating; both ids must exist among the
        // children.
        if (topBanner == null) {
            topBanner = findViewById(R.id.top_banner);
            viewPager = findViewById(R.id.view_pager);
            setPadding(0,0,0,0);
            ViewGroup.LayoutParams lp = topBanner.getLayoutParams();
            lp.height = BANNER_HEIGHT;
            topBanner.setLayoutParams(lp);
            //動態調整viewpager高度
            ViewGroup.LayoutParams vlp = viewPager.getLayoutParams();
            // The pager takes the layout's height minus view_dimen_120; a 1800 px layout with that
            // dimension at 180 px gives 1620 px.
            vlp.height = getMeasuredHeight() - KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_120) + 0;
            viewPager.setLayoutParams(vlp);
        }
    }

    // ------------------------ 向里滚动的时候

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedScrolling = true;
        nestedRecyclerView = null;
        // A RecyclerView target gets scrollListener, so its own scrolling and flinging after the
        // finger lifts can reach this layout, and its overscroll effect is turned off.
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).setOnScrollListener(scrollListener);
            target.setOverScrollMode(View.OVER_SCROLL_NEVER);
            nestedRecyclerView = (RecyclerView) target;
        }

        topScrollTracker.reset();
        bottomScrollTracker.reset();
    }

    @Override
    public void onStopNestedScroll(View child) {
        nestedScrolling = false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Upward drags (dy > 0) are taken while the banner is not fully hidden, and downward drags
        // only once the list is at its top. The whole dy is consumed, so at scrollY 100 a dy of 30
        // moves this layout to 130 and the list gets none of it.
        boolean hiddenTopBar = dy > 0 && getScrollY() < getMaxScrollHeight();
        boolean showTopBar = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);

        if (hiddenTopBar || showTopBar) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    // -------------------------- 向外滑动的时候

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Stores the list's fling velocity for the hand-off in scrollListener; returning false
        // leaves the fling with the list.
        topScrollTracker.setPosition(velocityY);
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        bottomScrollTracker.setPosition(velocityY);
        // With the banner fully hidden the list flings normally; otherwise this layout takes the
        // fling, and returning true keeps the list from flinging.
        if (getScrollY() >= getMaxScrollHeight()) {
            return false;
        }
        flingTo((int) velocityY);
        return true;
    }

    // ----------------------- 整个滚动处理

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int dy = t - oldt;
        bottomScrollTracker.update(dy);
        // When this layout moves up onto its limit with no drag active, its leftover momentum goes
        // to the list as a fling, using the mean of bottomScrollTracker's velocity and its stored
        // position.
        boolean canScrollUp = dy > 0 && getScrollY() >= getMaxScrollHeight();
        if (canScrollUp && !nestedScrolling && nestedRecyclerView != null) {
            nestedRecyclerView.fling(0, (bottomScrollTracker.getVelocity() + bottomScrollTracker.getPosition()) / 2);
        }
        updateTabBar(dy > 0, true);

        if (listener != null) {
            listener.onStatChanged(l, t, oldl, oldt);
        }
    }

    public void flingTo(int velocity) {
        scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, getMaxScrollHeight());
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps every scroll, including scrollBy and the fling frames from computeScroll, to
        // 0..BANNER_HEIGHT; with 607 px, 700 becomes 607 and -10 becomes 0.
        if (y < 0) {
            y = 0;
        }
        y = y > getMaxScrollHeight() ? getMaxScrollHeight() : y;
        super.scrollTo(x, y);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    private Handler handler;
    private float tabTranslationY;

    private void updateTabBar(boolean up, boolean fromRv) {
        boolean lastTabVisible = tabVisible;
        tabVisible = up;

        if (tabBar != null) {
            int t = getScrollY();
            // The bar follows the banner's bottom edge at BANNER_HEIGHT minus scrollY, kept within
            // 0..BANNER_HEIGHT; scrollY 200 with a 607 px banner gives 407.
            int moveTo = BANNER_HEIGHT + 0 - t;
            moveTo = moveTo < 0 ? 0 : moveTo;
            moveTo = moveTo > BANNER_HEIGHT + 0 ? BANNER_HEIGHT + 0 : moveTo;

            // With the banner fully hidden moveTo is 0, so the bar is brought to 0: by stepping
            // when the direction turns upward, directly while upward movement goes on and no
            // stepping is running, and by stepping after a 100 ms delay otherwise.
            if (t >= BANNER_HEIGHT) {
                if (tabVisible) {
                    if (lastTabVisible != tabVisible) {
                        handler.removeMessages(1000);
                        tabTranslationY = moveTo;

                        if (!handler.hasMessages(1001)) {
                            handler.sendEmptyMessage(1001);
                        }
                    } else {
                        tabTranslationY = moveTo;

                        if (!handler.hasMessages(1001)) {
                            tabBar.setTranslationY(tabTranslationY);
                        }
                    }
                } else {
                    tabTranslationY = 0;
                    handler.removeMessages(1000);

                    if (!handler.hasMessages(1001)) {
                        handler.sendEmptyMessageDelayed(1001, 100);
                    }
                }
            } else {
                tabTranslationY = moveTo;
                tabBar.setTranslationY(tabTranslationY);
            }
        }
    }

    /**
     * Call this when the layout is discarded, because delayed messages keep the handler, and
     * through it this layout and its tab bar, reachable until they run.
     */
    public void clearPendingMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
