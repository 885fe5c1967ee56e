/*
 * Fills the holy-cup variant of a small discovery banner. After the base class binds the game, it
 * formats the holy cup count and the conqueror count into two resource strings and colors only the
 * number in each white. The base class supplies gameInfoData and the holyCupView stub. initViews
 * must run before bindData, because bindData writes to the views that initViews finds.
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

public class DiscoverySmallBannerHolyCupItem extends BaseDiscoverySmallBannerItem {
    private TextView cupCountView;
    private TextView knightsCountView;

    public DiscoverySmallBannerHolyCupItem(Context context) {
        super(context);
    }

    @Override
    public void bindData(GameBannerItem bannerItem, int index) {
        super.bindData(bannerItem, index);
        if (gameInfoData != null) {
            // Appending "" turns the count into its decimal text, which is then searched for in
            // the formatted string to place the span.
            String cupCountStr = gameInfoData.getHolycupCount() + "";
            String cupCountStrTemp = getResources().getString(R.string.discovery_holy_cup_count, cupCountStr);
            // indexOf takes the first place the digits appear. For a formatted text of "Cups: 12",
            // start is 6 and end is 8.
            int start = cupCountStrTemp.indexOf(cupCountStr);
            int end = start + cupCountStr.length();
            SpannableStringBuilder cupCountSpannable = new SpannableStringBuilder(cupCountStrTemp);
            ForegroundColorSpan cupCountSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
            cupCountSpannable.setSpan(cupCountSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            cupCountView.setText(cupCountSpannable);

            String knightsCountStr = gameInfoData.getConquerorCount() + "";
            String knightsCountStrTemp = getResources().getString(R.string.discovery_knights_holy_cup_count, gameInfoData.getConquerorCount() + "");
            // The conqueror count is located and colored the same way, in its own spannable.
            int start2 = knightsCountStrTemp.indexOf(knightsCountStr);
            int end2 = start2 + knightsCountStr.length();
            SpannableStringBuilder knightsCountSpannable = new SpannableStringBuilder(knightsCountStrTemp);
            ForegroundColorSpan knightsCountSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
            knightsCountSpannable.setSpan(knightsCountSpan, start2, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            knightsCountView.setText(knightsCountSpannable);
        }
    }

    @Override
    protected void initViews() {
        // Inflates the holy cup layout from the base class's stub and keeps the two count views.
        View view = holyCupView.inflate();
        cupCountView = (TextView) view.findViewById(R.id.cup_count);
        knightsCountView = (TextView) view.findViewById(R.id.knights_count);
    }
}
