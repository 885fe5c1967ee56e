/*
 * A filter menu tab: a title plus an indicator image that plays the clockwise animation when its
 * options open and the anticlockwise one when they close. The title color shows whether the tab
 * still shows its default label. getCurrentTitle lets the filter view compare the shown label with
 * option names.
 */
package com.evteria.knights.ui.gamelist.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class FilterMenuItem extends LinearLayout {
    private boolean selected;
    private ImageView selectView;
    private Animation rotateClockwiseAnim;
    private Animation rotateAnticlockwiseAnim;
    private TextView titleView;

    public FilterMenuItem(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.wid_filter_menu_item, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        titleView = (TextView) root.findViewById(R.id.title);
        selectView = (ImageView) root.findViewById(R.id.select_view);
        // Both animations are loaded once per item and reused for every open and close.
        rotateClockwiseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotating_clockwise_180);
        rotateAnticlockwiseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotating_anticlockwise_180);
    }

    /**
     * defaultSelected true uses color_white_trans_60 and false uses color_white_trans_90. The flag
     * is stored but not read anywhere else in this class.
     */
    public void setTitle(String name, boolean defaultSelected) {
        titleView.setText(name);
        selected = defaultSelected;
        if (selected) {
            titleView.setTextColor(getResources().getColor(R.color.color_white_trans_60));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.color_white_trans_90));
        }
    }

    public String getCurrentTitle() {
        // Returns an empty string instead of null so callers can compare it directly.
        return titleView.getText() == null ? "" : titleView.getText().toString();
    }

    public void rotateClockwise() {
        // Clearing first makes the rotation start over, even if the opposite one is still running.
        selectView.clearAnimation();
        selectView.startAnimation(rotateClockwiseAnim);
    }

    public void rotateAnticlockwise() {
        selectView.clearAnimation();
        selectView.startAnimation(rotateAnticlockwiseAnim);
    }

}
