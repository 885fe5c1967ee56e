/*
 * A LinearLayoutManager whose canScrollHorizontally() always returns false, so a RecyclerView
 * using it never scrolls horizontally.
 */
package com.evteria.knights.ui.videoedit.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

    }

    @Override
    public boolean canScrollHorizontally() {
        // Vertical scrolling is left to LinearLayoutManager.
        return false;
    }
}
