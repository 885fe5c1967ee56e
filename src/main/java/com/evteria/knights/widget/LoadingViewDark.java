/*
 * A loading view that inflates a dark layout but binds the same ids as the base view. With no
 * single-argument constructor, it can only be created with attributes, for example from XML.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.evteria.knights.R;

public class LoadingViewDark extends LoadingView {
    public LoadingViewDark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingViewDark(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.loadingview_layout_dark, this, true);
        bindViews();
    }
}
