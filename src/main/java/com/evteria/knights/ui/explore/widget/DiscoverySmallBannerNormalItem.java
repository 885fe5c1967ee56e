/*
 * Fills the plain variant of a small discovery banner with the game's short description, after the
 * base class binds the game; a null gameInfoData leaves the text unchanged.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.explore.model.GameBannerItem;

public class DiscoverySmallBannerNormalItem extends BaseDiscoverySmallBannerItem {
    private TextView shortDescView;

    public DiscoverySmallBannerNormalItem(Context context) {
        super(context);
    }

    @Override
    public void bindData(GameBannerItem bannerItem, int index) {
        super.bindData(bannerItem, index);
        if (gameInfoData != null) {
            shortDescView.setText(gameInfoData.getShortDesc());
        }
    }

    @Override
    protected void initViews() {
        // Inflates the normal layout from the base class's stub and keeps only the description
        // view, which bindData needs to be set first.
        shortDescView = (TextView) normalView.inflate().findViewById(R.id.short_desc);
    }
}
