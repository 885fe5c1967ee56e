/*
 * Shows a dark-styled title row with either a plain date or a countdown to a game's online time,
 * plus a title and an "all" button. bindData picks the date text, and the button appears only when
 * the data reports more items. The button's listener is built with this view, and it can read the
 * package-visible data and dateKey fields.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.DateFormatUtils;
import com.evteria.knights.ui.module.model.DateTitleData;
import com.evteria.knights.widget.BaseRelativeLayout;

/**
 * 主页的日期和活动
 */
public class HomePageTodayTitleItemDark extends BaseRelativeLayout {
    private TextView dateView;
    private TextView titleView;
    private View allButton;

    DateTitleData data;
    String dateKey;

    public HomePageTodayTitleItemDark(Context context) {
        super(context);
    }

    public HomePageTodayTitleItemDark(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(DateTitleData data, int position) {
        this.data = data;
        // The key is built from the list position, so position 2 gives "L2". It is stored even
        // when the data then turns out to be empty.
        this.dateKey = "L" + position;
        if (this.data == null || this.data.isEmpty()) {
            return;
        }
        // An online time of 0 means the plain date string is shown. Otherwise the seconds value is
        // scaled to milliseconds and compared with now. For example, a time 90 seconds ahead gives
        // a diffTime of 90,000 ms and is shown as a countdown, while a past time shows the
        // "online" string.
        if (data.getOnlineTime() == 0) {
            dateView.setText(data.getDate());
        } else {
            long diffTime = data.getOnlineTime() * 1000L - System.currentTimeMillis();
            if (diffTime <= 0) {
                dateView.setText(R.string.game_is_onlining);
            } else {
                // The countdown is computed once when the row is bound. Nothing in this view
                // refreshes it afterwards.
                String time = DateFormatUtils.formatCountdown(diffTime);
                dateView.setText(getResources().getString(R.string.home_page_dark_game_online_tip, data.getGameName(), time));
            }
        }
        titleView.setText(data.getTitle());
        // Both visibilities are set explicitly, so a recycled row does not keep the button state
        // from an earlier item.
        if (data.hasMore()) {
            allButton.setVisibility(VISIBLE);
        } else {
            allButton.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateView = (TextView) findViewById(R.id.date);
        titleView = (TextView) findViewById(R.id.act_title);
        allButton = findViewById(R.id.all_btn);
        allButton.setOnClickListener(new TodayTitleDarkAllClickListener(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean isDividerVisible() {
        return false;
    }
}
