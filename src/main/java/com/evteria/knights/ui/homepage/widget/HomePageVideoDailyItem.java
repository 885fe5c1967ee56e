/*
 * Shows a date header row. onFinishInflate caches the day, month and period text views, and
 * bindData copies the DateItem's day, month and label into them, doing nothing for null.
 */
package com.evteria.knights.ui.homepage.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.homepage.feed.DateItem;

public class HomePageVideoDailyItem extends LinearLayout {

    private TextView dayView;
    private TextView monthView;
    private TextView periodView;


    /**
     * Child views are only found in onFinishInflate, so this view must be inflated from layout XML
     * before bindData is called.
     */
    public HomePageVideoDailyItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(DateItem dateItem) {
        if (dateItem != null) {
            dayView.setText(dateItem.getDay());
            monthView.setText(dateItem.getMonth());
            periodView.setText(dateItem.getLabel());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dayView = (TextView) findViewById(R.id.day);
        monthView = (TextView) findViewById(R.id.month);
        periodView = (TextView) findViewById(R.id.period);
    }
}
