/*
 * Places two game cells side by side and hands one row's left and right games to them. The cells
 * are found by the left_game and right_game ids after inflation.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.DoubleGameItem;

/**
 * "双游戏-Item"
 */
public class CategoryDoubleGameItem extends LinearLayout {

    private CategoryGameItem leftGame;
    private CategoryGameItem rightGame;

    public CategoryDoubleGameItem(Context context) {
        super(context);
    }

    public CategoryDoubleGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both halves get the same position, so both carry the same "L" report label. A null row
     * leaves both halves showing their previous games.
     */
    public void bindGames(DoubleGameItem gameItem, int position) {
        if (gameItem != null) {
            leftGame.bindGame(gameItem.getLeft(), position);
            rightGame.bindGame(gameItem.getRight(), position);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftGame = (CategoryGameItem) findViewById(R.id.left_game);
        rightGame = (CategoryGameItem) findViewById(R.id.right_game);
    }
}
