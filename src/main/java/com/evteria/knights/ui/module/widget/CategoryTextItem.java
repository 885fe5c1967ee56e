/*
 * Shows a single line of tip text in the title view found after inflation.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.TipItem;
import com.evteria.knights.widget.BaseRelativeLayout;

/**
 * "文本-Item"
 */
public class CategoryTextItem extends BaseRelativeLayout {

    private TextView titleText;

    public CategoryTextItem(@NonNull Context context) {
        super(context);
    }

    public CategoryTextItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.title);
    }

    /**
     * Returns false to the base layout's reporting hook, as the banner, tag and title items do.
     */
    @Override
    protected boolean isReportEnabled() {
        return false;
    }

    /**
     * A null or empty tip leaves the previous text in place.
     */
    public void bindText(TipItem tip) {
        if (tip != null && !tip.isEmpty()) {
            titleText.setText(tip.getMessage());
        }
    }
}
