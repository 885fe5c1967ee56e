/*
 * Renders one row of the ranked game list: a rank badge or number, the game icon, name, short
 * description and an optional divider. bind fills the views found in onFinishInflate from a
 * RankItem. Tapping the row opens GameInfoActivity for the bound game's id.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.search.model.RankItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.BaseFrameLayout;
import com.evteria.knights.widget.RecyclerImageView;

public class SearchRecommendGameItem extends BaseFrameLayout {

    private TextView rankView;
    private RecyclerImageView iconView;
    private TextView nameView;
    private TextView commentView;
    private View dividerView;

    /**
     * Last bound item, read by the click listener; may be null.
     */
    private RankItem recommendGame;
    private int iconSize;
    private CircleCropTransformation imageOptions;

    public SearchRecommendGameItem(Context context) {
        super(context);
    }

    public SearchRecommendGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(RankItem recommendGame, boolean showDivider) {
        // Stored before the null check, so a null item, or one without game info, leaves the views
        // unchanged and makes taps do nothing.
        this.recommendGame = recommendGame;
        if (recommendGame == null || recommendGame.getGameInfo() == null) {
            return;
        }
        // Ranks 1 to 3 get a drawable with empty text. Any other rank, for example 4, clears the
        // background and shows "4".
        int iconRes = rankIconRes(recommendGame.getRank());
        if (iconRes == 0) {
            rankView.setBackground(null);
            rankView.setText("" + recommendGame.getRank());
        } else {
            rankView.setText("");
            rankView.setBackgroundResource(iconRes);
        }

        GameInfoData gameInfo = recommendGame.getGameInfo();
        // Asks for a corner icon at iconSize. If none comes back, the plain icon is loaded as a
        // thumbnail with rounded corners; otherwise the corner icon URL is loaded as is. Both use
        // game_icon_empty_dark as the placeholder.
        String icon = gameInfo.getCornerIcon(iconSize);
        if (TextUtils.isEmpty(icon)) {
            ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(1, gameInfo.getIcon()));
            ImageLoader.getInstance().loadWithTransform(imageUrl, iconView, new RoundedCornersTransformation(getResources()
                    .getDimensionPixelSize(R.dimen.main_padding_40), 15), R.drawable.game_icon_empty_dark);
        } else {
            ImageUrl imageUrl = ImageUrl.create(icon);
            ImageLoader.getInstance().load(imageUrl, iconView, R.drawable.game_icon_empty_dark);
        }
        nameView.setText(gameInfo.getDisplayName());
        commentView.setText(gameInfo.getShortDesc());
        // The divider shows only when showDivider is true. SearchRecommendView passes true for
        // every row except the last one shown.
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);

    }

    /**
     * Returns 0 for ranks that have no badge, and bind tests for that 0.
     */
    private int rankIconRes(int rank) {
        return rank == 1 ? R.drawable.rank_no1 :
                rank == 2 ? R.drawable.rank_no2 :
                        rank == 3 ? R.drawable.rank_no3 : 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rankView = (TextView) findViewById(R.id.rank_index);
        iconView = (RecyclerImageView) findViewById(R.id.game_icon);
        nameView = (TextView) findViewById(R.id.game_name);
        commentView = (TextView) findViewById(R.id.comment);
        dividerView = findViewById(R.id.divider);

        imageOptions = new CircleCropTransformation();
        // Pixel size passed to getCornerIcon in bind.
        iconSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_156);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recommendGame != null && recommendGame.getGameInfo() != null){
                    long gameId = recommendGame.getGameInfo().getGameId();
                    // Starts the activity with the game id and fixed 0L and null arguments.
                    GameInfoActivity.start(getContext(), gameId, 0L, null);
                }
            }
        });
    }
}
