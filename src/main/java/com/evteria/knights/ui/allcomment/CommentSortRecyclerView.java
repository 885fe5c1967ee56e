/*
 * A plain RecyclerView subclass with no added behavior; both constructors pass straight through,
 * so it can be built in code or inflated from XML.
 */
package com.evteria.knights.ui.allcomment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CommentSortRecyclerView extends RecyclerView {
    public CommentSortRecyclerView(Context context) {
        super(context);
    }

    public CommentSortRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
