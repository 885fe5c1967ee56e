/*
 * Restyles the shared ActionButton for the discovery big banner. initViews sets view_dimen_100
 * corners and color_1b1d25 text of size text_font_size_36 on the subscribe and progress views.
 * setGameInfo hides the original price and picks the button background by price.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.widget.ActionButton;

public class DiscoveryBigBannerActionButton extends ActionButton {
    public DiscoveryBigBannerActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCornerSize(getResources().getDimensionPixelSize(R.dimen.view_dimen_100));
        subscribeButton.setTextColor(getResources().getColor(R.color.color_1b1d25));
        subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX
                , getResources().getDimensionPixelSize(R.dimen.text_font_size_36));
        progressView.setTextColor(getResources().getColor(R.color.color_1b1d25));
        progressView.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_font_size_36));
    }

    @Override
    public void setGameInfo(GameInfoData gameInfoData, ChildOriginModel childOriginModel) {
        super.setGameInfo(gameInfoData, childOriginModel);
        originPriceView.setVisibility(GONE);
        // A non-zero getOriginPriceFen selects the discovery selector background, and zero selects
        // the ffda44 selector. With null data, the background is left as the superclass set it.
        if (gameInfoData != null) {
            if (gameInfoData.getOriginPriceFen() != 0) {
                buttonView.setBackgroundResource(R.drawable.bg_discovery_action_button_selector);
            } else {
                buttonView.setBackgroundResource(R.drawable.bg_corner_100_ffda44_selector);
            }
        }
    }
}
