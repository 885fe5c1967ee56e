package com.evteria.knights.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {
    private boolean scrollEnabled;
    private Context context;
    private AttributeSet attrs;

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    private void init() {
        // Turn the horizontal slide into a vertical one
        setPageTransformer(true, new VerticalPageTransformer());
        // No overscroll drawing
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setPageScrollEnable(boolean enable) {
        scrollEnabled = enable;
    }

    /**
     * Here position is the page's offset from the current page in page widths. 0 is centred, -1 is
     * one page to the left and 1 is one page to the right.
     */
    private class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                view.setAlpha(1);

                // Counteract the default slide transition
                view.setTranslationX(view.getWidth() * -position);

                // set Y position to swipe in from top
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);

            } else { // (1,+Infinity]
                // This page is way off-screen.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Coordinates are scaled between axes by proportion. In a 1080x1920 view, (108, 1440)
        // becomes (810, 192), and a second call restores (108, 1440). A zero width or height gives
        // Infinity or NaN.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // The boolean defaults to false, so the pager neither intercepts nor consumes touches
        // until setPageScrollEnable(true) is called.
        if (!scrollEnabled) {
            intercept = false;
        } else {
            intercept = super.onInterceptTouchEvent(swapXY(ev));
            swapXY(ev); // return touch coordinates to original reference frame for any child views
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touch = false;
        if (!scrollEnabled) {
            touch = false;
        } else {
            touch = super.onTouchEvent(swapXY(ev));
        }
        return touch;
    }
}
