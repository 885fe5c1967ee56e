/*
 * Lays out up to three ranked games side by side from one RankListItem. Each game is bound to its
 * own ExploreRankGameItem child, and the middle or right child is hidden when the list is too
 * short.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.RankListItem;
import com.evteria.knights.ui.rank.data.RankItem;

import java.util.ArrayList;

public class ExploreThreeGamesItem extends RelativeLayout {

    private ExploreRankGameItem leftGame;
    private ExploreRankGameItem middleGame;
    private ExploreRankGameItem rightGame;

    public ExploreThreeGamesItem(Context context) {
        super(context);
    }

    public ExploreThreeGamesItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(RankListItem rankListItem, int position) {
        if (rankListItem == null || rankListItem.isEmpty()) {
            return;
        }
        ArrayList<RankItem> rankGames = rankListItem.getRankGames();
        // The first game is bound without a size check, so get(0) needs at least one game once the
        // empty check passes; all three children share the same position and label.
        leftGame.bindData(rankGames.get(0), position, rankListItem.getLabel());
        if (rankGames.size() > 1) {
            middleGame.setVisibility(VISIBLE);
            middleGame.bindData(rankGames.get(1), position, rankListItem.getLabel());
        } else {
            middleGame.setVisibility(GONE);
        }
        // For example, two games show the left and middle children and set the right one to GONE,
        // and a later bind with three games makes it visible again.
        if (rankGames.size() > 2) {
            rightGame.setVisibility(VISIBLE);
            rightGame.bindData(rankGames.get(2), position, rankListItem.getLabel());
        } else {
            rightGame.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children exist only after inflation, so bindData must not run before this.
        leftGame = (ExploreRankGameItem) findViewById(R.id.left_game);
        middleGame = (ExploreRankGameItem) findViewById(R.id.middle_game);
        rightGame = (ExploreRankGameItem) findViewById(R.id.right_game);
    }
}
