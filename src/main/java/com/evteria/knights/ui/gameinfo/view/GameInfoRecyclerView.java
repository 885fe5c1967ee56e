/*
 * Records the active pointer's position on each down and measures every later move from that
 * point, not from the previous move. A move below touchSlop, along an axis the layout manager
 * can't scroll, or from an unknown pointer returns false without reaching RecyclerView's own
 * interception. Down, pointer-down and all non-move actions are passed on to it. touchSlop is kept
 * in step with setScrollingTouchSlop.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * RecyclerView that only intercepts a move once it passes the touch slop
 * in a direction its layout manager can scroll.
 */
public class GameInfoRecyclerView extends RecyclerView {
    private int lastTouchX;
    private int lastTouchY;
    private int touchSlop;

    /**
     * -1 means no pointer yet. findPointerIndex gives a negative index for it, so moves before any
     * down are ignored.
     */
    private int activePointerId = -1;

    public GameInfoRecyclerView(Context context) {
        this(context, null);
    }

    public GameInfoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameInfoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts at the platform default slop; setScrollingTouchSlop may change it later.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean interceptedByChild = false;
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel; for example, 10.6 becomes 11.
                lastTouchX = (int) (e.getX() + 0.5f);
                lastTouchY = (int) (e.getY() + 0.5f);
                interceptedByChild = super.onInterceptTouchEvent(e);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = MotionEventCompat.getPointerId(e, actionIndex);
                lastTouchX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                lastTouchY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
                interceptedByChild = super.onInterceptTouchEvent(e);
                break;
            case MotionEvent.ACTION_MOVE:
                final int index = MotionEventCompat.findPointerIndex(e, activePointerId);
                if (index >= 0) {
                    final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                    final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                    // Once RecyclerView is dragging, every move goes to it unfiltered.
                    if (getScrollState() == SCROLL_STATE_DRAGGING) {
                        interceptedByChild = super.onInterceptTouchEvent(e);
                        break;
                    }
                    // lastTouchX/Y change only on down events, so dx and dy are the total travel
                    // since the pointer went down.
                    final int dx = x - lastTouchX;
                    final int dy = y - lastTouchY;
                    final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    final boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    // Example with touchSlop 8 and a vertical-only layout manager: dx 3, dy 10
                    // starts a scroll. dx 20, dy 10 does not, since |dy| < |dx| and there is no
                    // horizontal scrolling.
                    boolean startScroll = canScrollHorizontally && Math.abs(dx) > touchSlop
                            && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically);
                    startScroll = startScroll || (canScrollVertically && Math.abs(dy) > touchSlop
                            && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally));
                    if (startScroll) {
                        interceptedByChild = super.onInterceptTouchEvent(e);
                        break;
                    }
                }
                // Moves that start no scroll end here with false.
                break;
            default:
                // Up, cancel, pointer-up and other actions are passed to RecyclerView unchanged.
                interceptedByChild = super.onInterceptTouchEvent(e);
                break;
        }

        return interceptedByChild;
    }
}
