/*
 * Draws the basic page banner variant: after the base bind it only sets the game's short
 * description. initViews inflates the base class's normalView and finds the description view
 * inside it.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

public class DiscoveryPageBannerNormalItem extends BaseDiscoveryPageBannerItem {
    private TextView shortDescText;

    public DiscoveryPageBannerNormalItem(Context context) {
        super(context);
    }


    @Override
    public void bind(String moduleName, String sourcePage, GameInfoData gameInfoData, int position) {
        super.bind(moduleName, sourcePage, gameInfoData, position);
        // Without a game, only the base bind runs and the description keeps its previous text.
        if (this.gameInfoData != null) {
            this.shortDescText.setText(this.gameInfoData.getShortDesc());
        }
    }

    @Override
    protected void initViews() {
        // The description view is looked up inside the view returned by inflating normalView, not
        // in this view's own hierarchy.
        View view = normalView.inflate();
        shortDescText = (TextView) view.findViewById(R.id.short_desc);
    }
}
