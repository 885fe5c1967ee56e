/*
 * Top action bar for the game info review list. It inflates its layout on a dark background, wires
 * the back button to finish the hosting Activity, and looks up the game icon and name views.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 游戏详情点评列表页顶部ActionBar
 *
 */

public class GameInfoViewPointListActionBar extends FrameLayout {
    private RecyclerImageView gameIconView;
    private TextView gameNameView;
    private View backButton;
    private int animationState = 0;

    /**
     * Makes the bar unclickable while an animation it listens to runs and clickable again when it
     * ends. A cancelled Animator also reports onAnimationEnd, so a cancel restores clickability
     * too.
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            setClickable(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setClickable(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public GameInfoViewPointListActionBar(Context context) {
        super(context);
        initView();
    }

    public GameInfoViewPointListActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View settingView = inflate(getContext(), R.layout.action_bar_game_info_view_point_list_layout, this);
        setBackgroundColor(getResources().getColor(R.color.color_121216));
        backButton = settingView.findViewById(R.id.back);
        // Requires the context to be an Activity; any other context makes the cast throw on tap.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)getContext()).finish();
            }
        });
        gameIconView = (RecyclerImageView) settingView.findViewById(R.id.game_icon);
        gameNameView = (TextView) settingView.findViewById(R.id.game_name);
    }
}
