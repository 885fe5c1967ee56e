/*
 * A row showing a "check more" text. onFinishInflate finds the text view, so setCheckMoreText
 * works only on a view inflated from a layout that contains check_more.
 */
package com.evteria.knights.ui.subscribe.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class SubscribeMoreItem extends LinearLayout{

    private TextView checkMore;

    public SubscribeMoreItem(Context context) {
        super(context);
    }

    public SubscribeMoreItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckMoreText(String text) {
        checkMore.setText(text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkMore = findViewById(R.id.check_more);
    }
}
