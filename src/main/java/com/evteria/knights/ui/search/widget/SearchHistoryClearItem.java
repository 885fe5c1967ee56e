/*
 * Row with a button that asks a SearchItemListener to clear the search history.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.search.SearchItemListener;

public class SearchHistoryClearItem extends FrameLayout {

    private TextView clearButton;
    private SearchItemListener listener;

    public SearchHistoryClearItem(@NonNull Context context) {
        super(context);
    }

    public SearchHistoryClearItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(SearchItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        clearButton = (TextView) findViewById(R.id.clear_btn);
        // The listener is read at click time, so it may be set before or after inflation; clicks
        // made while it is null are ignored.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClearHistory();
                }
            }
        });
    }
}
