/*
 * Spacer view that takes its height and background color from an EmptyItem, and skips the update
 * when the values match the last item applied.
 */
package com.evteria.knights.ui.allcomment.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evteria.knights.ui.allcomment.item.EmptyItem;

public class CommentEmptyItem extends FrameLayout {
    private EmptyItem data;

    public CommentEmptyItem(@NonNull Context context) {
        super(context);
    }

    public CommentEmptyItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null data leaves the view unchanged.
     */
    public void setData(EmptyItem data) {
        if (data == null) {
            return;
        }
        // All spacers from ViewpointListLoader share height and color, so rebinding a recycled
        // spacer returns here without a new layout pass.
        if (this.data != null && this.data.getHeight() == data.getHeight() && this.data.getColor() == data.getColor()) {
            return;
        }
        this.data = data;
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // A view not yet added to a parent can have no params. It then gets full width and the
        // item's height; otherwise only the height of the existing params changes.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, data.getHeight());
        } else {
            params.height = data.getHeight();
        }
        // Called even when the existing params object was edited in place, so the view requests a
        // new layout.
        this.setLayoutParams(params);
        this.setBackgroundColor(data.getColor());
    }
}
