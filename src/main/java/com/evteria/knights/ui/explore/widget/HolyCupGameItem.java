/*
 * Displays one game row in a holy cup list: a rounded banner, the name, an optional score and a
 * divider; a click opens the game's detail page. onFinishInflate finds the views and builds the
 * corner transformation and the report bundle, so the row must come from XML inflation before
 * bindData or onItemClick run. setType changes how the next bindData lays out the rank views.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.gameitem.GameItemSortType;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class HolyCupGameItem extends LinearLayout implements OnItemClickListener {
    private TextView rankView;
    private RecyclerImageView bannerView;
    private TextView gameNameView;
    private TextView scoreView;
    private TextView rankChangeView;
    private TextView totalCountView;
    private TextView cupUserCountView;
    private View dividerView;

    /**
     * padding is used as the corner value handed to RoundedCornersTransformation.
     */
    private int padding;
    private RoundedCornersTransformation bannerOptions;
    private int maxTitleWidth;

    private GameInfoData gameInfo;
    private Bundle reportExtras;
    /**
     * Defaults to NORMAL, so rows hide the rank views and cap the title width unless setType is
     * called before bindData.
     */
    private GameItemSortType itemType = GameItemSortType.NORMAL;

    /**
     * This constructor finds no views itself; the fields are set only when the view is inflated
     * from XML and onFinishInflate runs.
     */
    public HolyCupGameItem(Context context) {
        super(context);
    }

    public HolyCupGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        rankView = (TextView) findViewById(R.id.rank);
        bannerView = (RecyclerImageView) findViewById(R.id.banner);
        gameNameView = (TextView) findViewById(R.id.game_name);
        scoreView = (TextView) findViewById(R.id.score);
        rankChangeView = (TextView) findViewById(R.id.rank_change);
        totalCountView = (TextView) findViewById(R.id.holycup_total_count);
        cupUserCountView = (TextView)findViewById(R.id.cup_user_count);
        dividerView = findViewById(R.id.divider);

        padding = getResources().getDimensionPixelSize(R.dimen.main_padding_16);

        bannerOptions = new RoundedCornersTransformation(padding, 15);
        maxTitleWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_389);

        reportExtras = new Bundle();
        reportExtras.putBoolean("report_activity_layer", false);
    }

    public void bindData(final GameInfoData data, int index, boolean show) {
        gameInfo = data;
        // A null game is still stored, so clicks do nothing, but the views keep the previous
        // game's content.
        if (gameInfo != null) {
            // Builds a sized thumbnail URL from the banner and loads it with rounded corners,
            // passing the placeholder drawable to the loader.
            ImageUrl url = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(4, gameInfo.getBanner()));
            ImageLoader.getInstance().loadWithTransform(url, bannerView, bannerOptions, R.drawable.pic_corner_empty_dark);
            gameNameView.setText(gameInfo.getDisplayName());
            // The score is hidden when its text is null or empty.
            if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                scoreView.setText(gameInfo.getUserScore());
                scoreView.setVisibility(View.VISIBLE);
            } else {
                scoreView.setVisibility(View.GONE);
            }

            // Together the two checks act only for NORMAL, hiding the rank and rank-change views
            // and capping the name width. TIME and any other type leave those views as earlier
            // binds set them.
            if (itemType != GameItemSortType.TIME) {
                if (itemType == GameItemSortType.NORMAL) {
                    rankChangeView.setVisibility(View.GONE);
                    rankView.setVisibility(View.GONE);
                    gameNameView.setMaxWidth(maxTitleWidth);
                }
            }

            // show decides whether this row's divider is visible.
            dividerView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setType(GameItemSortType type) {
        itemType = type;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (gameInfo != null) {
            // Opens the detail page with the game id, 0L and the shared report bundle.
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, reportExtras);
        }
    }
}
