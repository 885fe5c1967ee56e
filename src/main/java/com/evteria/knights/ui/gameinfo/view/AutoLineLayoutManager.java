/*
 * A RecyclerView layout manager that places adapter items in wrapped rows, aligned left, right or
 * centered. onLayoutChildren measures each item with its margins and decorations and collects the
 * current row's items in a list. It hands each finished row to layoutLine, which shifts the items
 * by alignment, centers them vertically and attaches them. Builder-style setters configure the
 * alignment, a line limit and optional growth of the host RecyclerView's height. Every item up to
 * the line limit is laid out, not only the visible ones, and horizontal scrolling is off.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evteria.knights.logging.LogSettings;

import java.util.ArrayList;
import java.util.List;

public class AutoLineLayoutManager extends RecyclerView.LayoutManager {

    public enum Alignment {
        LEFT,
        RIGHT,
        CENTER_HORIZONTAL,
    }

    private Alignment alignment = Alignment.LEFT;

    /**
     * Zero or less means no limit. Otherwise, the first item that would start a line beyond this
     * count stops the layout.
     */
    private int maxLines = 0;
    private int extraCount = 0;

    /**
     * When true and recyclerView is set, the RecyclerView's layout height is raised to the tallest
     * content height seen so far.
     */
    private boolean adjustHeight = false;

    /**
     * Only ever grows: a later, shorter layout leaves the height at the largest total reached.
     */
    private int maxHeight = 0;

    /**
     * Needed only by adjustHeight; set through setRecyclerView.
     */
    public RecyclerView recyclerView;

    public AutoLineLayoutManager() {
        //启动自动测量
        setAutoMeasureEnabled(true);
    }

    public AutoLineLayoutManager setAlignment(Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public AutoLineLayoutManager setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public AutoLineLayoutManager setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        setAutoMeasureEnabled(true);
        return this;
    }

    public AutoLineLayoutManager setAdjustHeight(boolean adjustHeight) {
        this.adjustHeight = adjustHeight;
        return this;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    /**
     * Pairs a view with bounds measured from the content origin, before padding, alignment and
     * vertical centering offsets are added.
     */
    protected class PlacedItem {
        View view;
        Rect bounds;

        PlacedItem(View view, Rect bounds) {
            this.view = view;
            this.bounds = bounds;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //1.测量每个childView的大小，从而确定位置
        //2.需要监测现在加入的View是否超出范围，如果超出从而换行
        //3.记得测量每行最大的高度，然后累加，在换行的时候摆放对齐

        // We have nothing to show for an empty data set but clear any existing views
        if (getItemCount() == 0) {
            // With no items, every attached view is scrapped and nothing is added back, which
            // clears the list.
            detachAndScrapAttachedViews(recycler);
        } else if (getChildCount() != 0 || !state.isPreLayout()) {
            // When views already exist or this is not a pre-layout pass, all attached views are
            // scrapped first. They are then fetched again by position, so layoutLine reattaches
            // them fresh.
            detachAndScrapAttachedViews(recycler);

            int lineWidth = 0;
            int lineHeight = 0;
            int totalHeight = 0;
            int offsetY = 0;
            int lines = 1;
            int availableWidth = getAvailableWidth();
            List<PlacedItem> placedItems = new ArrayList<>();
            for (int i = 0; i < getItemCount(); i++) {
                View view = recycler.getViewForPosition(i);
                //测量子view，计入Margin和ItemDecoration
                measureChildWithMargins(
                        view,
                        0,
                        0);
                int w = getDecoratedMeasuredWidth(view);
                int h = getDecoratedMeasuredHeight(view);
                android.support.v7.widget.RecyclerView.LayoutParams lp = (android.support.v7.widget.RecyclerView.LayoutParams) view.getLayoutParams();
                int ml = lp.leftMargin;
                int mt = lp.topMargin;
                int mr = lp.rightMargin;
                int mb = lp.bottomMargin;

                if (lineWidth + w + ml + mr > availableWidth) {
                    //自身宽度已经超过一行的宽度，跳过
                    if (ml + w + mr > availableWidth) {
                        // An item wider than the whole content width is skipped rather than given
                        // a line of its own, and the view fetched for it is never added.
                        continue;
                    }

                    // With maxLines 2, the first item that would open a third line breaks the
                    // loop; the row already collected is still laid out after the loop.
                    if (maxLines > 0 && lines >= maxLines) {
                        break;
                    }
                    layoutLine(placedItems, lineWidth, lineHeight);
                    offsetY += lineHeight;
                    totalHeight += lineHeight;
                    lineWidth = 0;
                    lineHeight = 0;
                    lines++;
                }

                // The top is offsetY plus the top margin, and layoutLine subtracts both vertical
                // margins when it computes the centering offset.
                placedItems.add(new PlacedItem(view, new Rect(
                        ml + lineWidth,
                        mt + offsetY,
                        ml + lineWidth + w,
                        mt + offsetY + h)));
                lineWidth += ml + w + mr;
                // Row height includes vertical margins, so a 20-tall item with margins 5 and 5
                // makes the row at least 30.
                lineHeight = Math.max(lineHeight, h + mt + mb);
            }
            // The last row is never flushed inside the loop, so its height and items are handled
            // here.
            totalHeight += lineHeight;
            layoutLine(placedItems, lineWidth, lineHeight);

            if (adjustHeight && recyclerView != null) {
                // Example: totals of 120 and then 80 leave the height at 120.
                if (totalHeight > maxHeight) {
                    maxHeight = totalHeight;
                    LogSettings.logObjectTagged("AutoLineLayoutManager", "onLayoutChildren:" + totalHeight + " " + maxHeight);
                    recyclerView.getLayoutParams().height = maxHeight;
                    recyclerView.requestLayout();
                }
            }
        }
    }

    /**
     * Positions one row and then empties the list so the next row starts clean. lineWidth includes
     * margins, so right and center alignment use the row's full extent.
     */
    private void layoutLine(List<PlacedItem> placedItems, int lineWidth, int lineHeight) {
        int availableWidth = getAvailableWidth();
        if (placedItems.isEmpty()) {
            return;
        }
        for (PlacedItem item : placedItems) {
            // Centers the item in its line. An item 20 tall with top margin 5 and no bottom margin
            // in a 50-high line ends up at offsetY + 5 + 12.
            RecyclerView.LayoutParams itemLp = (RecyclerView.LayoutParams) item.view.getLayoutParams();
            int deltaY = (lineHeight - (item.bounds.bottom - item.bounds.top) - itemLp.topMargin - itemLp.bottomMargin) / 2;
            int deltaX = 0;
            switch (alignment) {
                case LEFT:
                    deltaX = getPaddingLeft();
                    break;
                case RIGHT:
                    // Example: available width 300 and a row 200 wide shift every item by 100 plus
                    // the left padding.
                    deltaX = (availableWidth - lineWidth) + getPaddingLeft();
                    break;
                case CENTER_HORIZONTAL:
                    deltaX = (availableWidth - lineWidth) / 2 + getPaddingLeft();
                    break;
            }
            // Reattaches the scrapped views in adapter order; layoutDecorated then positions each
            // one inside its decoration insets.
            addView(item.view);
            layoutDecorated(item.view, item.bounds.left + deltaX, item.bounds.top + deltaY, item.bounds.right + deltaX, item.bounds.bottom + deltaY);
        }
        placedItems.clear();
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }
}
