/*
 * A NormalGameItem row for test games. The score is always hidden, and for a game that is testing
 * the test category is shown. onFinishInflate finds the category view after the parent has found
 * its own views, and bindGame runs the parent's binding before adjusting these two views.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameTestInfo;
import com.evteria.knights.widget.gameitem.NormalGameItem;

public class TestGameItem extends NormalGameItem {
    private TextView categoryView;

    public TestGameItem(Context context) {
        super(context);
    }

    public TestGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindGame(GameInfoData data, int position, boolean showLastDivider) {
        super.bindGame(data, position, showLastDivider);
        scoreView.setVisibility(GONE);
        if (data.isTesting()) {
            GameTestInfo testInfo = data.getTestInfo();
            categoryView.setVisibility(VISIBLE);
            categoryView.setText(testInfo.getCategory());
        } else {
            categoryView.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        categoryView = (TextView) findViewById(R.id.test_category);
    }
}
