/*
 * Section header for a game's cup list. bindData picks the gained or not-gained title from the
 * item's header type and formats the cup count into the second line. A null item changes nothing.
 */
package com.evteria.knights.ui.achievement.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.achievement.item.GameCupHeaderInfo;
import com.evteria.knights.util.TextFormatter;

public class GameCupHeaderHolder extends FrameLayout {
    private TextView titleView;
    private TextView userCountView;

    public GameCupHeaderHolder(Context context) {
        super(context);
    }

    public GameCupHeaderHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.game_cup_title);
        userCountView = (TextView) findViewById(R.id.user_count);
    }

    public void bindData(GameCupHeaderInfo item) {
        if (item != null) {
            // Only HEADER_TYPE_GAIN gets the gained title. Any other header type falls through to
            // the not-gained title.
            if (item.getHeaderType() == GameCupHeaderInfo.GameCupHeaderType.HEADER_TYPE_GAIN) {
                titleView.setText(R.string.holycup_gamecup_gain_txt);
            } else {
                titleView.setText(R.string.holycup_gamecup_not_gain_txt);
            }
            userCountView.setText(TextFormatter.formatResString(R.string.holycup_gained_cup_count, new Object[]{item.getCupCount()}));
        }
    }
}
