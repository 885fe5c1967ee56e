/*
 * Shows one game search result. onFinishInflate caches the child views, the corner rounding and
 * the cover size, and bindResult then fills the cover, name and score from a GameItem. The bound
 * GameInfo is kept so callers can read it back through getGameInfo.
 */
package com.evteria.knights.ui.topic.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.topic.model.GameItem;
import com.evteria.knights.widget.RecyclerImageView;

public class GameSearchResultItem extends LinearLayout {

    private RecyclerImageView coverView;
    private TextView nameView;
    private TextView scoreView;

    private RoundedCornersTransformation imageOptions;

    private GameInfo gameInfo;

    private int coverSize;

    public GameSearchResultItem(Context context) {
        super(context);
    }

    public GameSearchResultItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs only when the view is inflated from XML. bindResult therefore needs a view created that
     * way, because the constructors alone leave the child fields null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coverView = (RecyclerImageView) findViewById(R.id.search_game_cover);
        nameView = (TextView) findViewById(R.id.search_game_name);
        scoreView = (TextView) findViewById(R.id.search_game_score);

        imageOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_40), 15);
        coverSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_174);
    }

    /**
     * A null game leaves every view, and the stored gameInfo, as the previous bind left them.
     */
    public void bindResult(GameItem game) {
        if (game != null) {
            gameInfo = game.getGameInfo();
            String coverUrl = gameInfo.getIconUrl(coverSize);
            if (TextUtils.isEmpty(coverUrl)) {
                ImageUrl gameCoverUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(1, gameInfo.getGameIcon()));
                ImageLoader.getInstance().loadWithTransform(gameCoverUrl, coverView, imageOptions, R.drawable.game_icon_empty_dark);
            } else {
                ImageUrl gameCoverUrl = ImageUrl.create(coverUrl);
                ImageLoader.getInstance().load(gameCoverUrl, coverView, R.drawable.game_icon_empty_dark);
            }
            // The name is taken from the GameItem, not from its GameInfo.
            nameView.setText(game.getGameName());
            // Score priority: a non-empty score description wins, else a non-empty score is shown,
            // and with neither the view is hidden. For example, an empty description with score
            // "8.5" shows 8.5.
            if (!TextUtils.isEmpty(gameInfo.getScoreDesc())) {
                scoreView.setText(gameInfo.getScoreDesc());
                scoreView.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(gameInfo.getScore())){
                scoreView.setVisibility(View.GONE);
            } else {
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setText(gameInfo.getScore());
            }
        }
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }
}
