/*
 * Binds one search-history entry to a row with a name, a click area and a delete button, passing
 * taps to the SearchItemListener given through setListener. bind keeps both the wrapping
 * SuggestionSearchItem, which a delete hands on, and its RecommendSuggestion, which a click hands
 * on. Child views are looked up in onFinishInflate, so bind needs a view inflated from layout.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.search.SearchItemListener;
import com.evteria.knights.ui.search.model.RecommendSuggestion;
import com.evteria.knights.ui.search.model.SuggestionSearchItem;
import com.evteria.knights.widget.BaseFrameLayout;

public class SearchHistoryItem extends BaseFrameLayout {

    private TextView nameView;
    private View deleteButton;
    private View clickArea;
    private RecommendSuggestion entry;
    private SearchItemListener clickListener;
    private SuggestionSearchItem historyItem;

    public SearchHistoryItem(Context context) {
        super(context);
    }

    public SearchHistoryItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(SearchItemListener listener) {
        this.clickListener = listener;
    }

    /**
     * position is not read. When the item or its suggestion is null, entry becomes null, which
     * disables delete.
     */
    public void bind(SuggestionSearchItem item, int position) {
        this.historyItem = item;
        if (item != null && item.getSuggestion() != null) {
            entry = item.getSuggestion();
            nameView.setText(entry.getName());
        } else {
            entry = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.history_name);

        deleteButton = findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete needs both a bound suggestion and a listener, and passes the whole
                // historyItem rather than the suggestion.
                if (entry != null && clickListener != null) {
                    clickListener.onDeleteHistory(historyItem);
                }
            }
        });

        clickArea = findViewById(R.id.click_area);
        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike delete, a click is passed on even when entry is null.
                if (clickListener != null) {
                    clickListener.onHistoryItemClick(entry);
                }
            }
        });
    }
}
