/*
 * Tab header with a title and a count that share one color, switching between a highlight color
 * and a translucent white as selection changes. Both child views are looked up in onFinishInflate,
 * so every setter needs inflation to have finished first.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.widget.TabItemView;

public class PersonalTabBarItem extends LinearLayout implements TabItemView {
    private TextView titleView;
    private TextView countView;

    /**
     * Only the XML constructor exists, so the view is built by inflating a layout that contains
     * both child ids.
     */
    public PersonalTabBarItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.tab_bar_name);
        countView = (TextView) findViewById(R.id.tab_count);
    }

    @Override
    public void setTabSelected(boolean selected) {
        titleView.setTextColor(selected ? getResources().getColor(R.color.color_ffda44) : getResources().getColor(R.color.color_white_trans_60));
        countView.setTextColor(selected ? getResources().getColor(R.color.color_ffda44) : getResources().getColor(R.color.color_white_trans_60));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Shown as plain digits without grouping or abbreviation, so 12 shows "12".
     */
    public void setCount(int count) {
        countView.setText(count + "");
    }

    /**
     * The size is taken as raw pixels, not scaled units.
     */
    public void setTitleSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
