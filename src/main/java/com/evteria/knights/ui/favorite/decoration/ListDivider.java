/*
 * RecyclerView decoration that reserves a gap after each item and paints a one-color line in it.
 * For a vertical list the line runs across the width; for a horizontal list it runs down the
 * height. getItemOffsets makes the room and onDraw fills it, so both rely on the same thickness.
 */
package com.evteria.knights.ui.favorite.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDivider extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    /**
     * Divider size in pixels, used both for the reserved space and the drawn rectangle.
     */
    private final int thickness = 2;
    private Paint paint;
    /**
     * Inset from both ends of each line, added on top of the list's padding.
     */
    private int offset = 0;
    private int orientation;

    /**
     * Throws IllegalArgumentException for any orientation other than the two constants.
     */
    public ListDivider(int orientation, int color){
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
        paint = new Paint();
        paint.setColor(color);
    }

    public void setOffset(int offset){
        this.offset = offset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if(orientation == HORIZONTAL_LIST){
            int top = parent.getPaddingTop() + offset;
            int bottom = parent.getHeight() - parent.getPaddingBottom() - offset;
            final int childCount = parent.getChildCount();

            // Stops one short of the child count, so the last attached child keeps its gap but
            // gets no line.
            for(int i = 0; i < childCount - 1; i++){
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params
                        = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int left = child.getRight() + params.rightMargin;
                final int right = left + thickness;
                c.drawRect(left, top, right, bottom, paint);
            }
        }else{
            // Example: width 1080, no padding and offset 40 give a line from x 40 to x 1040. It
            // starts just below the child's bottom margin and is 2 pixels tall.
            int left = parent.getPaddingLeft() + offset;
            int right = parent.getWidth() - parent.getPaddingRight() - offset;
            final int childCount = parent.getChildCount();

            for(int i = 0; i < childCount - 1; i++){
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params
                        = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + thickness;
                c.drawRect(left, top, right, bottom, paint);
            }

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(orientation == HORIZONTAL_LIST){
            outRect.set(0, 0, thickness, 0);
        }else{
            outRect.set(0, 0, 0, thickness);
        }
    }
}
