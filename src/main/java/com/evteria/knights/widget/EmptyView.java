/*
 * Inflates the empty-page layout into this view and keeps the hint text view, so callers can
 * change the text or, on dark backgrounds, make it white.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

/**
 * 空页面: 图标和一行提示文字
 */
public class EmptyView extends LinearLayout {
    private TextView emptyText;

    public EmptyView(Context context) {
        // Delegates with null attributes, so both constructors inflate the same layout.
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.empty_view_layout, this, true);
        emptyText = (TextView) findViewById(R.id.empty_txt);
    }

    public void setEmptyText(CharSequence text) {
        emptyText.setText(text);
    }

    /**
     * 深色背景下的文字颜色
     */
    public void applyDarkStyle() {
        emptyText.setTextColor(Color.WHITE);
    }
}
