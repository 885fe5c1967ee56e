/*
 * Draws the subscribe variant of the page banner. After the base bind, it fills one line from the
 * game's subscribe info, built from the subscribe count and the online time. Both values are
 * coloured white inside the formatted sentence. initViews inflates the base class's subscribeView
 * and finds that text view.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameSubscribeInfo;

public class DiscoveryPageBannerSubscribeItem extends BaseDiscoveryPageBannerItem {
    private TextView subscribeCountText;

    public DiscoveryPageBannerSubscribeItem(Context context) {
        super(context);
    }


    @Override
    public void bind(String moduleName, String sourcePage, GameInfoData gameInfoData, int position) {
        super.bind(moduleName, sourcePage, gameInfoData, position);
        // The line is only built for subscribed games. For any other game it keeps whatever an
        // earlier bind wrote.
        if (this.gameInfoData != null && this.gameInfoData.isSubscribed()) {
            GameSubscribeInfo subscribeInfo = this.gameInfoData.getSubscribeInfo();
            // The count is turned into text so indexOf can find it inside the formatted sentence.
            String count = "" + subscribeInfo.getSubscribeCount();
            String onlineTime = subscribeInfo.getOnlineTime();
            String subscribeText = getResources().getString(R.string.discovery_subscribe_format,
                    count, onlineTime);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(subscribeText);
            ForegroundColorSpan countSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
            // Colours the first match of the count. For example, count "120" at index 4 gives a
            // span from 4 to 7. INCLUSIVE_INCLUSIVE also covers text inserted later at either
            // edge.
            spannableStringBuilder.setSpan(countSpan, subscribeText.indexOf(count), subscribeText.indexOf(count) + count.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan timeSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
            // The online time gets its own span, placed by the first match of its string in the
            // same sentence.
            spannableStringBuilder.setSpan(timeSpan, subscribeText.indexOf(onlineTime), subscribeText.indexOf(onlineTime) + onlineTime.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            subscribeCountText.setText(spannableStringBuilder);

        }
    }

    @Override
    protected void initViews() {
        // The count view is looked up inside the view returned by inflating subscribeView.
        View view = subscribeView.inflate();
        subscribeCountText = (TextView) view.findViewById(R.id.subscribe_count);
    }
}
