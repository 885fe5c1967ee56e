/*
 * Binds a game, or a rank entry that wraps a game, into the child views that onFinishInflate looks
 * up, so the row only works when it is inflated from a layout that holds those ids. bindGame fills
 * the shared columns and hides the rank columns each time, and the bindData overloads show them
 * again afterwards when a rank applies. The game that was bound last is kept for onItemClick,
 * which opens the game page with report extras prepared once per row.
 */
package com.evteria.knights.widget.gameitem;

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
import com.evteria.knights.ui.rank.data.RankItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

/**
 * Row of a game list: icon, name, short description and score, with the rank columns of a rank
 * list. A click opens the game page.
 */
public class NormalGameItem extends LinearLayout implements OnItemClickListener {
    /**
     * These stay null until onFinishInflate, so a row created in code without inflation cannot be
     * bound.
     */
    protected TextView rankView;
    protected RecyclerImageView iconView;
    protected TextView gameNameView;
    protected TextView descView;
    protected TextView scoreView;
    protected TextView rankChangeView;
    protected View dividerView;

    /**
     * Created once per row and reused for every icon load.
     */
    private RoundedCornersTransformation iconOptions;
    private GameItemSortType itemType = GameItemSortType.NORMAL;
    private GameInfoData gameInfo;
    /**
     * Passed to the game page on every click, carrying report_activity_layer set to false.
     */
    private Bundle reportExtras;

    public NormalGameItem(Context context) {
        super(context);
    }

    public NormalGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rankView = (TextView) findViewById(R.id.rank);
        iconView = (RecyclerImageView) findViewById(R.id.icon);
        gameNameView = (TextView) findViewById(R.id.game_name);
        descView = (TextView) findViewById(R.id.short_desc);
        scoreView = (TextView) findViewById(R.id.score);
        rankChangeView = (TextView) findViewById(R.id.rank_change);
        dividerView = findViewById(R.id.divider);
        iconOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_16), 15);
        reportExtras = new Bundle();
        reportExtras.putBoolean("report_activity_layer", false);
    }

    /**
     * Read when binding, so it must be set before.
     */
    public void setType(GameItemSortType type) {
        // setType only affects the score column chosen in the RankItem overload of bindData.
        itemType = type;
    }

    public void bindData(GameInfoData data, int position, boolean showDivider) {
        bindGame(data, position, showDivider);
    }

    /**
     * showRank shows the row's 1-based position in the rank column.
     */
    public void bindData(GameInfoData data, int position, boolean showDivider, boolean showRank) {
        bindGame(data, position, showDivider);
        // Position is 0-based, so the first row shows "1". A null game leaves the rank hidden,
        // because bindGame returned early.
        if (data != null && showRank) {
            rankView.setVisibility(VISIBLE);
            rankView.setText(String.valueOf(position + 1));
        }
    }

    /**
     * A rank row: its rank, the change since the last list and the sort type's score column.
     */
    public void bindData(RankItem item, int position, boolean showDivider) {
        if (item == null) {
            return;
        }
        bindGame(item.getGameInfo(), position, showDivider);
        // When the game is missing, bindGame has already cleared the stored game, so a click does
        // nothing, but the views keep their old content.
        if (item.getGameInfo() == null) {
            return;
        }
        rankView.setVisibility(VISIBLE);
        rankView.setText(String.valueOf(item.getCurrentRank()));
        // The sign picks the arrow and the absolute value is shown. Example: -3 shows "3" with the
        // decline icon, and 0 hides the column.
        if (item.getRankChange() > 0) {
            rankChangeView.setVisibility(VISIBLE);
            rankChangeView.setText("" + item.getRankChange());
            rankChangeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rank_rise, 0, 0, 0);
        } else if (item.getRankChange() < 0) {
            rankChangeView.setVisibility(VISIBLE);
            rankChangeView.setText("" + Math.abs(item.getRankChange()));
            rankChangeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rank_decline, 0, 0, 0);
        } else {
            rankChangeView.setVisibility(GONE);
        }
        // TIME shows the average play time, and every other type shows the score text. When that
        // is empty, the visibility that bindGame set from the user score stays as it was.
        String score = itemType == GameItemSortType.TIME ? item.getAvgDurationText() : item.getScoreText();
        if (!TextUtils.isEmpty(score)) {
            scoreView.setVisibility(VISIBLE);
            scoreView.setText(score);
        }
    }

    /**
     * A null game leaves the row as it was.
     */
    public void bindGame(GameInfoData data, int position, boolean showDivider) {
        // Stored before the null check, so a row bound to null stops opening the game page it
        // showed before.
        gameInfo = data;
        if (data == null) {
            return;
        }
        ImageUrl url = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(3, data.getIcon()));
        // The empty game icon is shown while the rounded thumbnail loads or if it fails to load.
        ImageLoader.getInstance().loadWithTransform(url, iconView, iconOptions, R.drawable.game_icon_empty);
        gameNameView.setText(data.getDisplayName());
        descView.setText(data.getShortDesc());
        if (TextUtils.isEmpty(data.getUserScore())) {
            scoreView.setVisibility(GONE);
        } else {
            scoreView.setVisibility(VISIBLE);
            scoreView.setText(data.getUserScore());
        }
        // Rank columns are reset on each bind, so a recycled row does not keep the rank of an
        // earlier game. The overloads turn them back on.
        rankView.setVisibility(GONE);
        rankChangeView.setVisibility(GONE);
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position argument is ignored; the game page is chosen from the stored game alone.
        if (gameInfo != null) {
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, reportExtras);
        }
    }
}
