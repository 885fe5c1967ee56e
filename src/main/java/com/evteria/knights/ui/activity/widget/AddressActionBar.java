/*
 * Builds a full-size header bar for address screens from the action_bar_address layout. It has a
 * back control that closes the hosting activity, a title, and an action button that reports taps
 * to an OnNewAddressClickListener. Callers create it in code, then set the listener, title and
 * action text.
 */
package com.evteria.knights.ui.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class AddressActionBar extends LinearLayout {
    private View backButton;
    private TextView newAddressButton;
    private TextView titleView;

    private OnNewAddressClickListener actionListener;

    public AddressActionBar(Context context) {
        super(context);

        initViews();
    }

    public void setActionListener(OnNewAddressClickListener mActionListener) {
        this.actionListener = mActionListener;
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER_VERTICAL);
        // inflate with this as root attaches the layout's views to the bar, so the findViewById
        // calls below search that inflated tree.
        View view = inflate(getContext(), R.layout.action_bar_address, this);
        setBackgroundColor(getResources().getColor(R.color.color_121216));

        backButton = view.findViewById(R.id.back_btn);
        // The Context given to the constructor must be an Activity, otherwise this cast throws
        // ClassCastException on the first back tap.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });

        newAddressButton = (TextView) view.findViewById(R.id.new_address);
        newAddressButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setActionListener is called, or after it is given null, are ignored.
                if (actionListener != null) {
                    actionListener.onNewAddressClick();
                }
            }
        });

        titleView = (TextView) view.findViewById(R.id.title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setActionTitle(int resId) {
        newAddressButton.setText(resId);
    }

    public void setActionViewVisibility(int visibility) {
        newAddressButton.setVisibility(visibility);
    }

    public interface OnNewAddressClickListener {
        void onNewAddressClick();
    }
}
