/*
 * Extends the support ViewPager with a switch that turns paging off, an option to ignore touches
 * starting near the left screen edge, and edge-page handling for nesting inside a scrolling
 * parent. On the first and last page, onTouchEvent compares the finger's raw X with lastX, which
 * is set on ACTION_DOWN in either touch method. It asks the parent not to intercept while the
 * swipe heads toward another page of this pager, leaving the parent free to take swipes that point
 * past the ends. Exceptions thrown by the superclass handlers are caught and reported as
 * unhandled.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewPagerEx extends ViewPager {

    //手指按下时的x坐标
    private float lastX;
    private int lastIndex;
    /**
     * When false, both touch methods return false, so the pager neither intercepts nor consumes
     * touches.
     */
    private boolean scrollEnabled = true;
    /**
     * When false, touches whose raw X is under 100 pixels are never intercepted, leaving them to
     * child views.
     */
    private boolean borderScrollEnabled = true;

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateLastIndex() {
        // Recomputed on every touch event so it follows adapter size changes; an empty adapter
        // gives -1.
        lastIndex = getAdapter().getCount() - 1;
    }

    public void setPageScrollEnable(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setBorderScroll(boolean scrollEnabled) {
        this.borderScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touch = false;
        int action = ev.getAction();
        if (!scrollEnabled) {
            touch = false;
        } else {
            if (getAdapter() == null) {
                touch = super.onTouchEvent(ev);
            } else {
                updateLastIndex();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        //按下时记录x坐标
                        lastX = ev.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //每次获取最新的坐标
                        float delX = ev.getRawX() - lastX;
                        lastX = ev.getRawX();
                        //获得坐标差值，判断手指的移动方向
                        if (getCurrentItem() == 0) {//判断是否是第一页
                            setInterceptTouchEvent(false);
                            // On the first page, a leftward move (negative delta; zero also passes
                            // this threshold) keeps the parent from intercepting, while a
                            // rightward move leaves the parent free to take the gesture.
                            if (delX < 0.0000001) {//手指从右向左移动，此时差值为负数，需要将事件拦截
                                setInterceptTouchEvent(true);
                            }
                        } else if (getCurrentItem() == lastIndex) {//判断是否是最后一页
                            setInterceptTouchEvent(false);
                            if (delX > 0.0000001) {//手指从左向右移动，此时差值为正数，需要将事件拦截
                                setInterceptTouchEvent(true);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releases the parent when the finger lifts so the next gesture starts
                        // unrestricted.
                        setInterceptTouchEvent(false);
                        break;
                }
                try {
                    touch = super.onTouchEvent(ev);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return touch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // Parsed as !scrollEnabled || (!borderScrollEnabled && rawX < 100), so the edge check
        // applies only while paging is on.
        if (!scrollEnabled || !borderScrollEnabled && ev.getRawX() < 100) {
            intercept = false;
        } else {
            if (getAdapter() == null) {
                intercept = super.onInterceptTouchEvent(ev);
            } else {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下时记录x坐标
                        lastX = ev.getRawX();
                        break;
                }
                try {
                    intercept = super.onInterceptTouchEvent(ev);
                } catch (Throwable e) {
                    intercept = false;
                    e.printStackTrace();
                }
            }
        }
        return intercept;
    }

    private void setInterceptTouchEvent(boolean intercept) {
        getParent().requestDisallowInterceptTouchEvent(intercept);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (scrollEnabled) {
            return false;

        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
