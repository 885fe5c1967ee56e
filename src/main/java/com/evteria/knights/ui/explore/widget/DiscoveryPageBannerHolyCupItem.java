/*
 * Draws the holy cup variant of the page banner. After the base bind, it formats two lines from
 * the game: the holy cup count and the conqueror count. In each line only the number is coloured
 * white. initViews inflates the base class's holyCupView and finds the two text views inside it,
 * and bind writes to those views.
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

public class DiscoveryPageBannerHolyCupItem extends BaseDiscoveryPageBannerItem {
    private TextView cupCountText;
    private TextView knightsCountText;

    public DiscoveryPageBannerHolyCupItem(Context context) {
        super(context);
    }

    @Override
    public void bind(String moduleName, String sourcePage, GameInfoData gameInfoData, int position) {
        super.bind(moduleName, sourcePage, gameInfoData, position);
        if (this.gameInfoData != null) {
            // The count is turned into text so the same string can be searched for inside the
            // formatted sentence.
            String count = "" + this.gameInfoData.getHolycupCount();
            String cupText = getResources().getString(R.string.discovery_holy_cup_count, count);
            // The span runs from the first match of the number to that index plus its length. For
            // example, count "35" found at index 6 gives a span from 6 to 8.
            int index = cupText.indexOf(count);
            int endIndex = index + count.length();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(cupText);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.white));
            spannableStringBuilder.setSpan(span, index, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            cupCountText.setText(spannableStringBuilder);

            // The second line is formatted with an identical string built again from
            // getConquerorCount, so indexOf on knights finds the number that was just inserted.
            String knights = "" + this.gameInfoData.getConquerorCount();

            String knightsText = getResources().getString(R.string.discovery_knights_holy_cup_count,
                    "" + this.gameInfoData.getConquerorCount());
            int knightsIndex = knightsText.indexOf(knights);
            int knightsEndIndex = knightsIndex + knights.length();
            SpannableStringBuilder knightsBuilder = new SpannableStringBuilder(knightsText);
            ForegroundColorSpan knightsSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
            // INCLUSIVE_INCLUSIVE lets text inserted later at either edge of the number take the
            // white colour as well.
            knightsBuilder.setSpan(knightsSpan, knightsIndex, knightsEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            knightsCountText.setText(knightsBuilder);
        }

    }

    @Override
    protected void initViews() {
        // initViews inflates the holy cup layout held by the base class, and the two text views
        // are looked up inside the view it returns.
        View view = holyCupView.inflate();
        cupCountText = (TextView) view.findViewById(R.id.cup_count);
        knightsCountText = (TextView) view.findViewById(R.id.knights_count);
    }
}
