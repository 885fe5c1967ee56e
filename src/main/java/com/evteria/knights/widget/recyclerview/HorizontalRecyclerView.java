/*
 * A RecyclerView restricted to horizontal LinearLayoutManager layouts that settles, on every move,
 * whether it or its parent owns the touch. On down it records the start point and blocks parent
 * interception. On each move it compares the vertical and horizontal distance from that point and
 * blocks or releases the parent. On up it releases the parent. Over-scroll is turned off only by
 * the two-argument constructor.
 */
package com.evteria.knights.widget.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evteria.knights.log.LogFacade;

public class HorizontalRecyclerView extends RecyclerView {
    private float downX;
    private float downY;

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The orientation check runs after super has attached the manager, so the exception comes
        // after the layout is set.
        super.setLayoutManager(layout);
        if (layout instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layout).getOrientation();
            if (orientation != LinearLayoutManager.HORIZONTAL) {
                throw new IllegalStateException("Only Support HORIZONTAL SCROLL");
            }
        } else {
            throw new IllegalStateException("Only Support LinearLayoutManager");
        }
    }

    /**
     * 通知父View是否拦截事件
     */
    private void disallowParentIntercept(boolean disLabel) {
        // Requires a parent, which is the case while touch events are being delivered to an
        // attached view.
        getParent().requestDisallowInterceptTouchEvent(disLabel);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float curX = e.getX();
        float curY = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Both distances are measured from the ACTION_DOWN point, not from the previous
                // move.
                float dy = Math.abs(curY - downY);
                float dx = Math.abs(curX - downX);
                // A zero dx avoids dividing by zero; the parent may intercept and the result falls
                // through to super.
                if (dx == 0) {
                    disallowParentIntercept(false);
                } else if (dy / dx < 1.46f) {
                    LogFacade.error("onInterceptTouchEvent true");
                    disallowParentIntercept(true);
                    return true;
                } else {// 以纵向位移为主时交给父View处理，本身不拦截
                    LogFacade.error("onInterceptTouchEvent false");
                    disallowParentIntercept(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = curX;
                downY = curY;
                // Blocks the parent from the start so an early parent intercept cannot steal a
                // horizontal drag.
                disallowParentIntercept(true);
                break;
            case MotionEvent.ACTION_UP:
                disallowParentIntercept(false);
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

}
