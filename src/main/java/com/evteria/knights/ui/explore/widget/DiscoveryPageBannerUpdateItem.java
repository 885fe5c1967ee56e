/*
 * Draws the update variant of the page banner. After the base bind, it shows one line made of the
 * update label from resources followed by the game's short change log, with a rounded background
 * only behind the label. initViews inflates the base class's updateView and finds that text view.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.widget.RoundBackgroundSpan;

public class DiscoveryPageBannerUpdateItem extends BaseDiscoveryPageBannerItem {
    private TextView updateText;

    public DiscoveryPageBannerUpdateItem(Context context) {
        super(context);
    }


    @Override
    public void bind(String moduleName, String sourcePage, GameInfoData gameInfoData, int position) {
        super.bind(moduleName, sourcePage, gameInfoData, position);
        if (this.gameInfoData != null) {
            String name = getResources().getString(R.string.main_update);
            // Concatenation puts the label first, so the span below can start at index 0 and end
            // at the label's length.
            String des = name + this.gameInfoData.getShortChangeLog();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(des);
            RoundBackgroundSpan span = new RoundBackgroundSpan();
            // For example, a 2-character label gives a span over indexes 0 to 1.
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the background.
            spannableStringBuilder.setSpan(span, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            updateText.setText(spannableStringBuilder);
        }

    }

    @Override
    protected void initViews() {
        // The update view is looked up inside the view returned by inflating updateView.
        View view = updateView.inflate();
        updateText = (TextView) view.findViewById(R.id.update);
    }
}
