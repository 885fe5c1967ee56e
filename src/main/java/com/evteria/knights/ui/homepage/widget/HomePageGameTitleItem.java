/*
 * Shows a home-page section header with a title, a countdown or status line, and a tappable action
 * label that opens the section's link. onFinishInflate finds the views and creates the
 * pass-through bundle and a yyyy-MM-dd formatter. bind supplies the TitleItem that the click
 * handler reads later.
 */
package com.evteria.knights.ui.homepage.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.homepage.feed.ItemType;
import com.evteria.knights.ui.homepage.feed.TitleItem;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页 顶部导航名称item
 */

public class HomePageGameTitleItem extends LinearLayout {
    private TextView titleText;
    private TextView onlineTimeText;
    private TextView actionText;

    private TitleItem titleData;
    /**
     * Created once in onFinishInflate and reused for every launch; it holds only
     * report_activity_layer set to false.
     */
    private Bundle passThroughBundle;
    private SimpleDateFormat dateFormat;

    public HomePageGameTitleItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * position is unused, and a null item leaves the views unchanged. For TITLE items the
     * timestamp is read as seconds and multiplied by 1000 before the current time is subtracted,
     * so a timestamp 90 seconds ahead gives 90000 ms and a countdown, while a past or current one
     * shows the onlining text. Other types show a fixed description.
     */
    public void bind(int position, TitleItem viewPointData) {
        titleData = viewPointData;
        if (titleData != null) {
            titleText.setText(titleData.getTitle());
            actionText.setText(R.string.recently_recommend);

            if (viewPointData.getType() == ItemType.TITLE) {
                long time = viewPointData.getTimestamp() * 1000L - System.currentTimeMillis();
                if (time <= 0) {
                    onlineTimeText.setText(R.string.game_is_onlining);
                } else {
                    String durationText = TextFormatter.formatDurationLong(time);
                    String resultStr = getResources().getString(R.string.next_game_online, durationText);
                    onlineTimeText.setText(resultStr);
                }
            } else {
                onlineTimeText.setText(R.string.other_good_game_desc);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.title);
        onlineTimeText = (TextView) findViewById(R.id.online_time);
        actionText = (TextView) findViewById(R.id.action_title);
        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link with host daygames is rewritten to today's yyyy-MM-dd date when its day
                // parameter differs, so an outdated day link opens the current day. Other links
                // are launched as given.
                if (titleData != null && !TextUtils.isEmpty(titleData.getActivityUrl())) {
                    String url = titleData.getActivityUrl();
                    Uri intentUri = Uri.parse(url);
                    if (TextUtils.equals(intentUri.getHost(), "daygames")) {
                        String action = intentUri.getQueryParameter("day");
                        Date currentDate = new Date();
                        currentDate.setTime(System.currentTimeMillis());
                        String formatDate = dateFormat.format(currentDate);
                        if (!TextUtils.equals(formatDate, action)) {
                            url = String.format("knights://daygames?day=%1$s", formatDate);
                        }
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(android.net.Uri.parse(url));
                    intent.putExtra("bundle_key_pass_through", passThroughBundle);
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });

        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);

        // SimpleDateFormat uses the default locale and time zone here, so the date compared as
        // today follows the device settings.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    }
}
