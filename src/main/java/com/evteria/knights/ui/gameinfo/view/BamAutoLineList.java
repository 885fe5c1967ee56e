/*
 * Lays out visible children left to right and wraps to a new row when the running width exceeds
 * the available width. onMeasure and onLayout repeat the same walk. Both compute a row's position
 * from the current child's height alone, so rows line up only when all children share one height.
 * Measure reports the full width from the spec and the bottom of the last row as the height.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BamAutoLineList extends ViewGroup {

    private int maxWidth = -1;
    private int maxHeight = -1;

    public BamAutoLineList(Context context) {
        super(context);
    }

    public BamAutoLineList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the spec is read, so the reported width is that size whatever the
        // mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();

        int lines = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // 将子布局设置成无约束的大小
            child.measure(0, 0);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            //如果将当前的布局内容加进去要超过限制的宽度，就换行
            width += childWidth;
            height = lines * childHeight + childHeight;
            // A child wider than the whole width still starts its own row and overflows it.
            if (width > widthSize) {
                width = childWidth;
                lines = lines + 1;
                height = lines * childHeight + childHeight;
            }
        }

        setMeasuredDimension(widthSize, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        int firstLoopWidth = 0;
        int lines = 0;

        int width = r - l;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            firstLoopWidth += childWidth;
            int height = lines * childHeight + childHeight;

            if (firstLoopWidth > width) {
                lines = lines + 1;
                height = lines * childHeight + childHeight;
                firstLoopWidth = childWidth;
            }

            // The left edge is the running width minus this child's width, which places it
            // directly after the previous child on the same row.
            child.layout(firstLoopWidth - childWidth, height - childHeight, firstLoopWidth, height);
            child.measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
