/*
 * Provides a row with a title, a radio indicator image and a divider, inflated from
 * wid_simple_radio_button. The checked state is kept as the image's selected flag, and isSelected
 * reads that flag back from the image.
 */
package com.evteria.knights.ui.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class SimpleRadioButton extends RelativeLayout {

    private TextView titleView;
    private ImageView radioButton;
    private View divider;

    public SimpleRadioButton(Context context) {
        super(context);
        initViews();
    }

    public SimpleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Attaches the inflated layout to this view; it is called by both constructors.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.wid_simple_radio_button, this);
        titleView = view.findViewById(R.id.radio_title);
        radioButton = view.findViewById(R.id.radio_btn);
        divider = view.findViewById(R.id.divider);
    }

    public void setRadioTitle(int radioTitle) {
        titleView.setText(radioTitle);
    }

    /**
     * Stores checked as the image's selected flag, which isSelected later returns.
     */
    public void setRadioBtnChecked(boolean isChecked) {
        radioButton.setSelected(isChecked);
    }

    /**
     * Lets a list hide the divider, for example under its last option.
     */
    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    /**
     * Reports the indicator image's selected flag, as set by setRadioBtnChecked, rather than this
     * layout's own flag.
     */
    @Override
    public boolean isSelected() {
        return radioButton.isSelected();
    }

}
