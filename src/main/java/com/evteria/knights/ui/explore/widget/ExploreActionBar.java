/*
 * Top bar of the explore screen, with a back button and a search entry. Both constructors inflate
 * the same layout into this view and register it as the click listener for both views, and onClick
 * routes by view id.
 */
package com.evteria.knights.ui.explore.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evteria.knights.R;
import com.evteria.knights.ui.search.SearchActivity;
import com.evteria.knights.util.LaunchUtils;

public class ExploreActionBar extends LinearLayout implements View.OnClickListener {
    private ImageView backButton;
    private View searchView;

    public ExploreActionBar(Context context) {
        super(context);
        initView();
    }

    public ExploreActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.action_bar_explore_layout, this);
        backButton = (ImageView) view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        searchView = view.findViewById(R.id.search);
        searchView.setOnClickListener(this);

        // Makes the bar fill its parent, centers its children vertically and sets the background
        // color.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.color_ffda44);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                ((Activity) getContext()).finish();
                break;
            case R.id.search:
                // Search opens SearchActivity through LaunchUtils.
                Intent intent = new Intent(getContext(), SearchActivity.class);
                LaunchUtils.startActivity(getContext(), intent);
                break;
        }
    }
}
