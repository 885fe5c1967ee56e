/*
 * LinearLayout that reports each size change to a single optional listener.
 */
package com.evteria.knights.ui.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class OnSizeChangedLinearLayout extends LinearLayout {
    private OnSizeChangedListener listener;

    public OnSizeChangedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnSizeChangedLinearLayout(Context context) {
        super(context);
    }

    /**
     * The listener runs after the framework's own handling, with the new and old width and height;
     * with no listener set nothing else happens.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    /**
     * Only one listener is kept; a new call replaces it and null removes it.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSizeChangedListener {
        public abstract void onSizeChanged2(int w, int h, int oldw, int oldh);
    }
}
