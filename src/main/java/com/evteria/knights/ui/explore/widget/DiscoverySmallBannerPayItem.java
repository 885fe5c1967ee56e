/*
 * Fills the paid-game variant of a small discovery banner with the current price, the original
 * price and the short description, after the base class binds the game.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.explore.model.GameBannerItem;

public class DiscoverySmallBannerPayItem extends BaseDiscoverySmallBannerItem {
    private TextView discountView;
    private TextView priceView;
    private TextView shortDescView;

    public DiscoverySmallBannerPayItem(Context context) {
        super(context);
    }

    @Override
    public void bindData(GameBannerItem bannerItem, int index) {
        super.bindData(bannerItem, index);
        if (gameInfoData != null) {
            // Prices arrive in fen and are divided by 100f before formatting, so 1990 fen becomes
            // 19.9. discountView gets the current price and priceView the original one.
            discountView.setText(getResources().getString(R.string.game_price, gameInfoData.getPriceFen() / 100f));
            priceView.setText(getResources().getString(R.string.game_price, gameInfoData.getOriginPriceFen() / 100f));
            shortDescView.setText(gameInfoData.getShortDesc());
        }
    }

    @Override
    protected void initViews() {
        // Inflates the pay layout from the base class's stub; bindData writes to all three views
        // found here.
        View view = payView.inflate();
        discountView = (TextView) view.findViewById(R.id.discount);
        priceView = (TextView) view.findViewById(R.id.price);
        shortDescView = (TextView) view.findViewById(R.id.short_desc);
    }
}
