/*
 * Forwards every scroll change of this WebView to at most one listener, which is set through
 * setWebViewScrollListener.
 */
package com.evteria.knights.ui.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll changes to an optional listener.
 */
public class ScrollWebView extends WebView {

    public interface OnScrollListener {
        void onScroll(int x, int y, int oldx, int oldy);
    }

    private OnScrollListener scrollListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, only the base handling runs; passing null to the setter removes
        // the listener.
        if (this.scrollListener != null) {
            this.scrollListener.onScroll(l, t, oldl, oldt);
        }
    }
}
