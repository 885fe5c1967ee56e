/*
 * Draws the testing-game variant of the page banner. After the base bind, it sets the short
 * description, and for testing games it also sets the test label text. initViews inflates the base
 * class's testView and finds both text views inside it.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameTestInfo;

public class DiscoveryPageBannerTestItem extends BaseDiscoveryPageBannerItem {
    private TextView shortDescText;
    private TextView testText;

    public DiscoveryPageBannerTestItem(Context context) {
        super(context);
    }

    @Override
    public void bind(String moduleName, String sourcePage, GameInfoData gameInfoData, int position) {
        super.bind(moduleName, sourcePage, gameInfoData, position);
        if (this.gameInfoData != null) {
            shortDescText.setText(this.gameInfoData.getShortDesc());
            // The label is only written when the game is testing. It is never hidden here, so for
            // other games it keeps its earlier text.
            if (this.gameInfoData.isTesting()) {
                GameTestInfo testInfo = this.gameInfoData.getTestInfo();
                this.testText.setText(testInfo.getText());
            }
        }
    }

    @Override
    protected void initViews() {
        // Both views are looked up inside the view returned by inflating testView.
        View view = testView.inflate();
        shortDescText = (TextView) view.findViewById(R.id.short_desc);
        testText = (TextView) view.findViewById(R.id.test);
    }
}
