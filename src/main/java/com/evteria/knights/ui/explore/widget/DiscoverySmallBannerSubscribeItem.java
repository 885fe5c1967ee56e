/*
 * Fills the subscription variant of a small discovery banner with the subscriber count and the
 * online time, coloring the count and the time in translucent white. Only games flagged as
 * subscribed are written. For any other game, both views keep whatever they showed before.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.explore.model.GameBannerItem;
import com.evteria.knights.ui.gameinfo.data.GameSubscribeInfo;

public class DiscoverySmallBannerSubscribeItem extends BaseDiscoverySmallBannerItem {
    private TextView subscribeCountView;
    private TextView onlineTimeView;

    public DiscoverySmallBannerSubscribeItem(Context context) {
        super(context);
    }

    @Override
    public void bindData(GameBannerItem bannerItem, int index) {
        super.bindData(bannerItem, index);
        if (gameInfoData != null && gameInfoData.isSubscribed()) {
            GameSubscribeInfo gameSubscribeInfo = gameInfoData.getSubscribeInfo();

            String subCountStr = getResources().getString(R.string.subscribe_count, gameSubscribeInfo.getSubscribeCount() + "");
            SpannableStringBuilder subCountStrSpan = new SpannableStringBuilder(subCountStr);
            ForegroundColorSpan subCountFGS = new ForegroundColorSpan(getResources().getColor(R.color.color_white_trans_90));
            // The count span starts at index 0 and covers as many characters as the count has
            // digits. A count of 250 colors characters 0 to 3, whatever the format string puts
            // there.
            subCountStrSpan.setSpan(subCountFGS, 0, (gameSubscribeInfo.getSubscribeCount() + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            subscribeCountView.setText(subCountStrSpan);

            String onlineTimeStrTemp = getResources().getString(R.string.game_subscribe_online_time, gameSubscribeInfo.getOnlineTime());
            // The online time is found with indexOf, so the span covers its first occurrence in
            // the formatted text.
            int start = onlineTimeStrTemp.indexOf(gameSubscribeInfo.getOnlineTime());
            SpannableStringBuilder onlineTimeSpannable = new SpannableStringBuilder(onlineTimeStrTemp);
            ForegroundColorSpan onlineTimeSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_white_trans_90));
            onlineTimeSpannable.setSpan(onlineTimeSpan, start, start + gameSubscribeInfo.getOnlineTime().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            onlineTimeView.setText(onlineTimeSpannable);
        }
    }

    @Override
    protected void initViews() {
        // Inflates the subscribe layout from the base class's stub; bindData writes to both views
        // found here.
        View view = subscribeView.inflate();
        subscribeCountView = (TextView) view.findViewById(R.id.subscribe_count);
        onlineTimeView = (TextView) view.findViewById(R.id.online_time);
    }
}
