/*
 * Lays out visible children left to right and wraps them onto new lines when the content width
 * runs out. onMeasure measures each child unconstrained and counts the lines and the tallest child
 * plus margins. It then writes the resulting height into its own layout params and posts a
 * relayout when that height changes. onLayout repeats the same wrapping walk using mWidth and
 * mLineHeight from the last measure, so it depends on onMeasure having run with a positive width.
 * Every line gets the same height, the tallest fitting item across all lines.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evteria.knights.logging.LogSettings;

/**
 * 自动换行的布局，支持Margin，子View在行内垂直居中
 */
public class AutoLineLayout extends RelativeLayout {

    /**
     * Width from the last positive measure. While it is still -1, no child passes the fit test in
     * onLayout, so nothing is placed.
     */
    private int mWidth = -1;

    private int mHeight = 0;

    /**
     * One height shared by all lines: the maximum of child height plus vertical margins over every
     * child that fits, not a per-line value.
     */
    private int mLineHeight = 0;

    private int mLines = 0;

    public AutoLineLayout(Context context) {
        super(context);
    }

    public AutoLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogSettings.logObjectTagged(AutoLineLayout.class.getSimpleName(),
                "widthMeasureSpec = " + getMeasuredWidth() + " heightMeasureSpec" + getMeasuredHeight()
        );

        // While the measured width is zero nothing is recomputed, and the previous values stay in
        // place.
        if (getMeasuredWidth() > 0) {
            mWidth = getMeasuredWidth();
            mLines = 0;
            mLineHeight = 0;
            int lineWidth = 0;

            //计算自身的高度
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                child.measure(View.MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                int w = child.getMeasuredWidth() +
                        ((LayoutParams) child.getLayoutParams()).leftMargin +
                        ((LayoutParams) child.getLayoutParams()).rightMargin;
                int h = child.getMeasuredHeight() +
                        ((LayoutParams) child.getLayoutParams()).topMargin;
                h += ((LayoutParams) child.getLayoutParams()).bottomMargin;
                // Children wider than the content width are skipped entirely: they add no line and
                // no height here, and onLayout does not place them either.
                if (w <= mWidth - (getPaddingLeft() + getPaddingRight())) {
                    // The first fitting child opens line one. When no child fits, mLines stays 0
                    // and the height collapses to the vertical padding.
                    if (mLines == 0) {
                        mLines = 1;
                    }
                    mLineHeight = Math.max(mLineHeight, h);
                    // Wrap check: with a content width of 100, children 60 and 50 wide give 60 and
                    // then 110 > 100, so lineWidth resets and mLines becomes 2.
                    if (lineWidth + w > mWidth - (getPaddingLeft() + getPaddingRight())) {
                        lineWidth = 0;
                        mLines++;
                    }
                    lineWidth += w;
                    LogSettings.logObjectTagged(AutoLineLayout.class.getSimpleName(),
                            "onMeasure w = " + child.getMeasuredWidth() + "/" + w + " h = " + child.getMeasuredHeight() + "/" + h
                    );
                }
            }
            // The layout params height is overwritten only when the computed height differs. The
            // posted runnable issues requestLayout after the current pass, and the next measure
            // yields the same height, so no further post follows.
            if (mHeight != mLines * mLineHeight + getPaddingTop() + getPaddingBottom()) {
                mHeight = mLines * mLineHeight + getPaddingTop() + getPaddingBottom();
                getLayoutParams().height = mHeight;
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                        invalidate();
                    }
                });
            }
            LogSettings.logObjectTagged(AutoLineLayout.class.getSimpleName(),
                    "onMeasure mWidth=" + mWidth + " mHeight=" + mHeight + " mLineHeight=" + mLineHeight + " mLines=" + mLines
            );
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogSettings.logObjectTagged(AutoLineLayout.class.getSimpleName(),
                "changed = " + changed + " left = " + l + " top = " + t + " right = " + r + " botom = " + b
        );
        int lineWidth = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Children are remeasured unconstrained so that their sizes match those onMeasure used
            // for the wrap decision.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int ml = ((LayoutParams) child.getLayoutParams()).leftMargin;
            int mt = ((LayoutParams) child.getLayoutParams()).topMargin;
            int mr = ((LayoutParams) child.getLayoutParams()).rightMargin;
            int mb = ((LayoutParams) child.getLayoutParams()).bottomMargin;
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            // Uses the same fit and wrap tests as onMeasure, so the line numbers here agree with
            // the line count used for the height.
            if (w + ml + mr <= mWidth - (paddingLeft + paddingRight)) {
                if (w + ml + mr + lineWidth > mWidth - (paddingLeft + paddingRight)) {
                    lineWidth = 0;
                    lines++;
                }
                // Each child is centered vertically in its line. With mLineHeight 60, h 30 and
                // margins 5/5, the leftover is 10, giving top 15 and bottom 45 on the first line,
                // both offset by the top padding.
                child.layout(paddingLeft + lineWidth + ml,
                        getPaddingTop() + mt + (lines - 1) * mLineHeight + (mLineHeight - (h + mt + mb)) / 2,
                        paddingLeft + lineWidth + ml + w,
                        getPaddingTop() + lines * mLineHeight - mb - (mLineHeight - (mt + h + mb)) / 2
                );
                // Advancing by both margins makes the next child's left margin add to this child's
                // right margin.
                lineWidth += ml + w + mr;
            }
        }
    }
}
