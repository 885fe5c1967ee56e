/*
 * A dark variant of EmptyLoadingView that builds its content from the empty_loading_dark layout,
 * binds the parent's loadingView and emptyView fields from it and switches the empty view to its
 * dark style.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.evteria.knights.R;

public class EmptyLoadingViewDark extends EmptyLoadingView {

    public EmptyLoadingViewDark(Context context) {
        super(context);
    }

    public EmptyLoadingViewDark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateLayout(Context context) {
        // Attaching to this makes the findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.empty_loading_dark, this, true);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        emptyView = (EmptyView) findViewById(R.id.empty_display);
        emptyView.applyDarkStyle();
    }

    @Override
    protected void showEmptyText(CharSequence emptyText) {
        // Visibility is reset through the parent's setViewVisibility before the empty text is set.
        setViewVisibility(false, false);
        emptyView.setEmptyText(emptyText);
    }
}
