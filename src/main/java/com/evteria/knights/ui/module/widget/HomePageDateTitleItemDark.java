/*
 * Dark-theme twin of the date header: it fills a date, a title and an optional "all" button from a
 * DateTitleData, but extends LinearLayout directly and wires a DarkAllButtonClickListener. Views
 * are found in onFinishInflate, which must run before bind.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.DateTitleData;

public class HomePageDateTitleItemDark extends LinearLayout {

    DateTitleData model;

    private TextView dateView;
    private TextView titleView;
    private View allButton;
    String position;

    public HomePageDateTitleItemDark(Context context) {
        super(context);
    }

    public HomePageDateTitleItemDark(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(DateTitleData model, int position) {
        this.model = model;
        this.position = "L" + position;
        // Null or empty models are stored but change no view, so the row keeps whatever it showed
        // before; the position string is "L" plus the index.
        if (this.model != null && !model.isEmpty()) {
            dateView.setText(model.getDate());
            titleView.setText(model.getTitle());
            if (model.isShowAll()) {
                allButton.setVisibility(VISIBLE);
            } else {
                allButton.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateView = (TextView) findViewById(R.id.date);
        titleView = (TextView) findViewById(R.id.act_title);
        allButton = findViewById(R.id.all_btn);
        allButton.setOnClickListener(new DarkAllButtonClickListener(this));
    }
}
