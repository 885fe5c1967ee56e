/*
 * Builds a header from an inflated layout that shows two texts formatted with the game name, then
 * lets callers fill in the gain time and the user count later. The constructor sets both game-name
 * texts once. updateGainTime and setGainUserCount can be called any time after construction, and
 * each overwrites only its own text view.
 */
package com.evteria.knights.ui.achievement.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.TextFormatter;

public class ConquerorDetailHeaderView extends LinearLayout {
    private TextView conquerorDescription;
    private TextView gainUserList;
    private TextView gainTime;
    private TextView gainUserCount;

    public ConquerorDetailHeaderView(Context context, String gameName) {
        super(context);
        inflate(context, R.layout.conqueror_detail_header_view, this);
        conquerorDescription = (TextView) findViewById(R.id.game_cup_description);
        gainUserList = (TextView) findViewById(R.id.gain_user_list);
        gainTime = (TextView) findViewById(R.id.gain_time);
        gainUserCount = (TextView) findViewById(R.id.gain_user_count);
        conquerorDescription.setText(TextFormatter.formatResString(R.string.conqueror_description, gameName));
        gainUserList.setText(TextFormatter.formatResString(R.string.conqueror_union, gameName));
    }

    /**
     * The gain time view is made visible on every call. A formatted date is shown only when the
     * flag is set and the timestamp is positive, so a zero or negative stamp falls back to the tip
     * text even when the flag is true.
     */
    public void updateGainTime(boolean isTimeGain, long timeStamp) {
        gainTime.setVisibility(View.VISIBLE);
        if (isTimeGain && timeStamp > 0) {
            String time = TextFormatter.formatCompactDate(timeStamp);
            gainTime.setText(TextFormatter.formatResString(R.string.honor_gain_time, time));
        } else {
            gainTime.setText(R.string.cannot_gain_conqueror_tip);
        }
    }

    public void setGainUserCount(int count) {
        gainUserCount.setText(TextFormatter.formatResString(R.string.holycup_gain_user_count, count));
    }
}
