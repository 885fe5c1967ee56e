/*
 * A ScrollView that passes each scroll change to an optional listener and can cap its measured
 * height at a set maximum.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evteria.knights.log.LogFacade;

public class KnightsScrollView extends ScrollView {
    public void setListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    private OnScrollChangedListener listener;

    public KnightsScrollView(Context context) {
        super(context);
    }

    public KnightsScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Calls super first, then passes the new and old offsets to the listener if one is set.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.listener != null) {
            this.listener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScroll(int x, int y, int oldx, int oldy);
    }

    private int maxHeight;

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogFacade.error("KnightsScrollView onMeasure");
        // 最大高度
        if (maxHeight > 0) {
            try {
                // When maxHeight is 0 (the default) or less, the parent's height spec is kept.
                // When it is positive, the spec becomes AT_MOST maxHeight. With a cap of 400,
                // content of 250 measures 250 and content of 900 measures 400.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
