/*
 * Fills the test-build variant of a small discovery banner with the game's test label and short
 * description, after the base class binds the game.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.explore.model.GameBannerItem;
import com.evteria.knights.ui.gameinfo.data.GameTestInfo;

public class DiscoverySmallBannerTestItem extends BaseDiscoverySmallBannerItem {
    private TextView testNameView;
    private TextView shortDescView;

    public DiscoverySmallBannerTestItem(Context context) {
        super(context);
    }

    @Override
    public void bindData(GameBannerItem bannerItem, int index) {
        super.bindData(bannerItem, index);
        if (gameInfoData != null) {
            // The test name is set only for games under test; otherwise testNameView keeps its
            // earlier text.
            if (gameInfoData.isTesting()) {
                GameTestInfo gameTestInfo = gameInfoData.getTestInfo();
                testNameView.setText(gameTestInfo.getText());
            }

            shortDescView.setText(gameInfoData.getShortDesc());
        }
    }

    @Override
    protected void initViews() {
        // Inflates the test layout from the base class's stub and keeps the label and description
        // views. bindData needs them set, so this must run first.
        View view = testView.inflate();
        testNameView = (TextView) view.findViewById(R.id.test);
        shortDescView = (TextView) view.findViewById(R.id.short_desc);
    }
}
