package com.evteria.knights.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * An {@link RecyclerView.ItemDecoration} that draws divider lines. Supports both vertical and horizontal lists.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerColor;               // 分割线颜色
    private int dividerSize;                // 分割线大小
    private int dividerPadding;             // 分割线左右边距
    private int orientation;                // 分割线方向：垂直或水平
    private int startOffset;                // 偏移位置

    private Paint dividerPaint;
    private boolean drawLastDivider = true;
    private boolean skipFirst = false;

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * Constructor
     *
     * @param context      Context for accessing resources
     * @param orientation  List orientation
     */
    public DividerItemDecoration(Context context, int orientation) {
        setOrientation(orientation);
        // Until setDividerColor is called, the Paint keeps its default color, which is black.
        dividerPaint = new Paint();
    }

    public void setOrientation(int orientation) {
        // Only LinearLayoutManager orientations are accepted. Any other value throws
        // IllegalArgumentException.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Vertical lists get lines below each item, and horizontal lists get lines to the right of
        // each item.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        this.dividerPaint.setColor(dividerColor);
    }

    public void setDividerSize(int size) {
        this.dividerSize = size;
    }

    /**
     * Draw horizontal dividers for vertical lists.
     *
     * @param c      Canvas to draw dividers
     * @param parent Parent view
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + dividerPadding;
        final int right = parent.getWidth() - parent.getPaddingRight() - dividerPadding;

        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int start = layoutManager.findFirstVisibleItemPosition();
            // Positions 0 and 1 are the header and load-more rows, so drawing starts at the first
            // visible position, but no earlier than 2 plus startOffset. For example, first visible 0
            // and startOffset 1 start drawing at 3.
            int drawStart = start < 2 ? 2 : start;
            drawStart = Math.max(drawStart, 2 + startOffset);
            int end = layoutManager.findLastVisibleItemPosition();
            if (!drawLastDivider) {
                end--;
            }
            // The end bound is exclusive, so the last visible item gets no line. For example,
            // visible 2..9 draws under 2..8, or under 2..7 when drawLastDivider is false.
            for (int i = drawStart; i < end; i++) {
                View child = layoutManager.findViewByPosition(i);
                // Positions without a laid-out view return null and are skipped.
                if (child == null) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerSize;
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * Draw vertical dividers for horizontal lists.
     *
     * @param c      Canvas to draw dividers
     * @param parent Parent view
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop() + dividerPadding;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - dividerPadding;

        final int childCount = parent.getChildCount();
        // Horizontal lists draw after every attached child, with no header skip and no
        // startOffset.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Space is reserved after every item, including the header rows, whether or not a line
            // is drawn there.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
