/*
 * Draws the paid-game page banner variant. After the base bind, it shows the current price, the
 * original price and the short description. initViews inflates the base class's payView and finds
 * the three text views inside it.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

public class DiscoveryPageBannerPayItem extends BaseDiscoveryPageBannerItem {
    private TextView discountText;
    private TextView priceText;
    private TextView shortDescText;

    public DiscoveryPageBannerPayItem(Context context) {
        super(context);
    }

    @Override
    public void bind(String moduleName, String sourcePage, GameInfoData gameInfoData, int position) {
        super.bind(moduleName, sourcePage, gameInfoData, position);
        if (this.gameInfoData != null) {
            // Prices are stored in fen and divided by 100f before formatting. For example,
            // getPriceFen 1250 becomes 12.5f and is passed to the game_price format. The current
            // price goes into discountText.
            this.discountText.setText(getResources().getString(R.string.game_price, this.gameInfoData.getPriceFen() / 100f));
            // The original price goes through the same fen-to-unit conversion and the same format
            // string, and is shown in priceText.
            priceText.setText(getResources().getString(R.string.game_price, this.gameInfoData.getOriginPriceFen() / 100f));
            shortDescText.setText(this.gameInfoData.getShortDesc());

        }
    }

    @Override
    protected void initViews() {
        // All three views are looked up inside the view returned by inflating payView.
        View view = payView.inflate();
        discountText = (TextView) view.findViewById(R.id.discount);
        priceText = (TextView) view.findViewById(R.id.price);
        shortDescText = (TextView) view.findViewById(R.id.short_desc);
    }
}
