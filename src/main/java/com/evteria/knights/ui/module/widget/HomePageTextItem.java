/*
 * Shows one line of text prefixed by a formatted date, as a row in a home-page list.
 * onFinishInflate caches the title view, so bindData only works after inflation. bindData builds
 * the text from the item's timestamp and text, parsing the text as HTML when CommonUtils detects
 * markup. When the timestamp formats to an empty string, a fixed "online" string resource is shown
 * instead.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.CommonUtils;
import com.evteria.knights.util.DateFormatUtils;
import com.evteria.knights.ui.module.model.TimedItemData;
import com.evteria.knights.widget.BaseFrameLayout;

/**
 * 一行文字，带日期的
 */
public class HomePageTextItem extends BaseFrameLayout {
    private TextView titleView;
    public HomePageTextItem(@NonNull Context context) {
        super(context);
    }

    public HomePageTextItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title);
    }

    @Override
    protected boolean isCollapsible() {
        return false;
    }

    public void bindData(TimedItemData data) {
        // Null or empty data returns without touching the view, so a reused row keeps whatever
        // text it showed before.
        if (data == null || data.isEmpty()) {
            return;
        }
        // The timestamp is in seconds and is scaled to milliseconds, so 1,500,000,000 becomes
        // 1,500,000,000,000. The same date is formatted again in whichever branch runs below.
        if (TextUtils.isEmpty(DateFormatUtils.formatDate(data.getTime() * 1000L))) {
            titleView.setText(R.string.game_is_onlining);
        } else {
            if (CommonUtils.isHtml(data.getText())) {
                // Concatenating the Spanned result with a String calls toString(), so the parsed
                // HTML keeps its plain text but loses its styling spans.
                titleView.setText(DateFormatUtils.formatDate(data.getTime() * 1000L) + "  " + Html.fromHtml(data.getText()));
            } else {
                titleView.setText(DateFormatUtils.formatDate(data.getTime() * 1000L) + "  " + data.getText());
            }
        }
    }
}
