/*
 * Tab header showing a name and a comment count. The count is kept as an int and shown through the
 * comment_count string, with increaseCount going through setCount. Both selection methods pass the
 * state to the two text views; only setSelected also selects the bar itself.
 */
package com.evteria.knights.ui.allcomment.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.widget.TabItemView;

public class CommentTabBar extends LinearLayout implements TabItemView {
    private TextView countView;
    private TextView nameView;
    private int count = 0;

    public CommentTabBar(Context context) {
        super(context);
    }

    public CommentTabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * countValue must parse as an int: "12" stores 12 and shows the string formatted with "12",
     * while "abc" throws NumberFormatException before any text changes.
     */
    public void setCount(String countValue) {
        count = Integer.parseInt(countValue);
        countView.setText(getResources().getString(R.string.comment_count, countValue));
    }

    public int getCount() {
        return this.count;
    }

    public void increaseCount() {
        // Left-to-right evaluation adds the ints before the concatenation, so a count of 12
        // becomes "13", not "121".
        setCount(count + 1 + "");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views are found after inflation, so setCount and both selection methods need an inflated
        // instance.
        countView = (TextView) findViewById(R.id.level_item_count);
        nameView = (TextView) findViewById(R.id.level_name);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        countView.setSelected(isSelected);
        nameView.setSelected(isSelected);
    }

    @Override
    public void setTabSelected(boolean isSelected) {
        // Leaves the bar's own selected state unchanged.
        nameView.setSelected(isSelected);
        countView.setSelected(isSelected);
    }

    @Override
    public void setTitle(CharSequence title) {
        nameView.setText(title);
    }
}
