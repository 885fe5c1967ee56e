/*
 * Fills the update variant of a small discovery banner with a localized update label followed by
 * the game's short change log.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.explore.model.GameBannerItem;
import com.evteria.knights.widget.RoundBackgroundSpan;

public class DiscoverySmallBannerUpdateItem extends BaseDiscoverySmallBannerItem {
    private TextView updateLogView;

    public DiscoverySmallBannerUpdateItem(Context context) {
        super(context);
    }

    @Override
    public void bindData(GameBannerItem bannerItem, int index) {
        super.bindData(bannerItem, index);
        if (gameInfoData != null) {
            String updateFlag = getResources().getString(R.string.main_update);
            String updateStr = updateFlag + gameInfoData.getShortChangeLog();
            SpannableStringBuilder updateLogSpannable = new SpannableStringBuilder(updateStr);
            // The round background covers only the label's characters. With a two-character label
            // the span runs from 0 to 2, and the exclusive bounds keep text inserted at either
            // edge outside it.
            updateLogSpannable.setSpan(new RoundBackgroundSpan(), 0, updateFlag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            updateLogView.setText(updateLogSpannable);
        }
    }

    @Override
    protected void initViews() {
        // Inflates the update layout from the base class's stub and keeps the single text view
        // that bindData fills.
        updateLogView = (TextView) updateView.inflate().findViewById(R.id.update);
    }
}
