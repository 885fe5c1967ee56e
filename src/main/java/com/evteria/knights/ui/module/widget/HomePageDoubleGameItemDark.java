/*
 * Lays out two dark game cards side by side over a background picture, all driven by one
 * DoubleGameData. bind decides for each side whether its card is shown and hands each present game
 * to its HomePageGameItemDark together with the model's isGalaxy flag, which also picks the
 * background drawable. Child views are resolved in onFinishInflate and must exist before bind.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.DoubleGameData;
import com.evteria.knights.widget.BaseLinearLayout;

public class HomePageDoubleGameItemDark extends BaseLinearLayout {

    private HomePageGameItemDark leftGame;
    private HomePageGameItemDark rightGame;
    private ImageView backgroundImage;

    private DoubleGameData model;

    public HomePageDoubleGameItemDark(Context context) {
        super(context);
    }

    public HomePageDoubleGameItemDark(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(DoubleGameData model, int position) {
        this.model = model;
        // A null model leaves both cards and the background exactly as they were.
        if (this.model != null) {
            if (model.getLeftGame() == null) {
                leftGame.setVisibility(GONE);
            } else {
                leftGame.setVisibility(VISIBLE);
                // isGalaxy is passed as the child's isDark argument: true hides the child's
                // comment area and shows its publish time instead.
                leftGame.bind(model.getLeftGame(), position, model.isGalaxy());
            }

            if (model.getRightGame() == null) {
                rightGame.setVisibility(GONE);
            } else {
                rightGame.setVisibility(VISIBLE);
                rightGame.bind(model.getRightGame(), position, model.isGalaxy());
            }
            if (model.isGalaxy()) {
                backgroundImage.setImageResource(R.drawable.home_galaxy_img);
            } else {
                backgroundImage.setImageResource(R.drawable.home_earth_img);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftGame = (HomePageGameItemDark) findViewById(R.id.left_game);
        rightGame = (HomePageGameItemDark) findViewById(R.id.right_game);
        backgroundImage = (ImageView) findViewById(R.id.left_img);
    }

    @Override
    protected boolean isDisplayable() {
        return false;
    }
}
