/*
 * Builds a title bar from a layout with a title and a back button, starting with a yellow
 * background. The back button finishes the hosting Activity. setType switches between a dark look
 * for type 2 and the yellow look for any other value, and also swaps the title colour and back
 * icon.
 */
package com.evteria.knights.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;

/**
 * 黄色背景的标题栏，带返回按钮
 */

public class YellowColorActionBar extends RelativeLayout {

    private TextView titleView;
    private ImageView backButton;
    /**
     * Starts at 1 to match the yellow look set in initViews, so setType(1) changes nothing at
     * first.
     */
    private int barType = 1;

    public YellowColorActionBar(Context context) {
        super(context);
        initViews();
    }

    public YellowColorActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {

        setBackgroundColor(getResources().getColor(R.color.color_ffda44));
        setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The inflated layout is attached to this view, so the findViewById lookups that follow
        // find its back_btn and title.
        inflater.inflate(R.layout.action_bar_yellow_color_layout, this);

        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });

        titleView = (TextView) findViewById(R.id.title);
    }


    public void setType(int type) {

        // A repeated type is skipped. Every value other than 2, not only 1, restores the yellow
        // colours and the default back icon.
        if (barType != type) {
            this.barType = type;
            if (barType == 2) {
                setBackgroundColor(getResources().getColor(R.color.color_121216));
                titleView.setTextColor(getResources().getColor(R.color.color_white_trans_90));
                backButton.setImageResource(R.drawable.action_bar_btn_dark);
            } else {
                setBackgroundColor(getResources().getColor(R.color.color_ffda44));
                titleView.setTextColor(getResources().getColor(R.color.color_black_trans_90));
                backButton.setImageResource(R.drawable.day_games_back_btn);
            }
        }
    }

    public void setBackBtnImage(int res) {
        // A later setType that changes the type replaces this image with that type's back icon.
        backButton.setImageResource(res);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int res) {
        // res is a string resource id, resolved by TextView.setText.
        titleView.setText(res);
    }
}
