/*
 * Builds a full-size top bar from a layout, with a close button that finishes the hosting
 * Activity.
 */
package com.evteria.knights.ui.register.widegt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evteria.knights.R;

public class CountryCodeSelectActionBar extends RelativeLayout {
    private ImageView closeButton;

    public CountryCodeSelectActionBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.color_121216));
        // inflate attaches the layout to this view and returns this, so the button lookup searches
        // the inflated children.
        View contentView = inflate(getContext(), R.layout.action_bar_country_code_select_layout, this);
        closeButton = (ImageView) contentView.findViewById(R.id.close_btn);
        // The click handler casts the context to Activity, so the bar must be created with an
        // Activity context or the cast fails on click.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }
}
