/*
 * View group that shows only its first child, aligned to the bottom, so that growing this layout's
 * height reveals more of the child from the bottom up. The child is measured at its natural
 * height, while this layout's own size comes from the standard measure. Every layout param is
 * created as a RefreshLayoutParams, which layoutChildren relies on when it casts to
 * MarginLayoutParams.
 */
package com.evteria.knights.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RefreshHeaderLayout extends ViewGroup {

    public RefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new RefreshLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new RefreshLayoutParams(lp);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RefreshLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            // UNSPECIFIED lets the child take its full natural height whatever height this layout
            // has.
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            final View child = getChildAt(0);
            measureChildWithMargins(child, widthMeasureSpec, 0, childHeightMeasureSpec, 0);
            //虽然measureChildWithMargins没setMeasureDimension,但还是需要setMeasuredDimension
        }
        // Sets this layout's own measured size; the child's height does not feed into it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int childRight = width - getPaddingRight();
        int childBottom = height - getPaddingBottom();
        // 布局第一个子元素，使其底部与本布局底部对齐
        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            final int cw = child.getMeasuredWidth();
            final int ch = child.getMeasuredHeight();
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            childLeft += mlp.leftMargin;
            // Shifts the child up by its overflow. With a height of 100 and a child height of 300,
            // the child spans -200 to 100, so only its bottom 100 pixels show.
            childTop += mlp.topMargin - (ch - height);
            child.layout(childLeft, childTop, childLeft + cw, childTop + ch);
        }
    }

    /**
     * Because every generate method returns these margin params, the MarginLayoutParams cast in
     * layoutChildren holds for added children.
     */
    public static class RefreshLayoutParams extends MarginLayoutParams {

        public RefreshLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public RefreshLayoutParams(int width, int height) {
            super(width, height);
        }

        public RefreshLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

}
