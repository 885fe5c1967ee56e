/*
 * Row that shows one search hint string.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class SearchHintItem extends RelativeLayout {
    private TextView hintView;

    public SearchHintItem(Context context) {
        super(context);
    }

    public SearchHintItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hintView = (TextView) findViewById(R.id.hint_text);
    }

    public void bind(String model, int pos) {
        // The hint is also stored as the view's tag, so code that holds the view can read the text
        // back through getTag.
        setTag(model);
        hintView.setText(model);
    }
}
