/*
 * Fills one row of the favorites list from a FavoriteItem and makes tapping the row open the game
 * info screen. The constructor binds the views through ButterKnife and clears the avatar and tag
 * backgrounds once. After that, bind is called each time the row shows an item, including when a
 * recycled row is reused for a different item.
 */
package com.evteria.knights.ui.favorite.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.favorite.model.FavoriteItem;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.search.widget.GameTagView;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class FavoriteItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.avatar)
    RecyclerImageView avatar;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.score)
    TextView score;

    @BindView(R.id.tag)
    GameTagView tag;

    @BindView(R.id.time_stamp)
    TextView timeStamp;

    /**
     * Built once per holder and reused on every bind, so each image load gets the same
     * transformation; the corner size comes from the main_padding_16 dimension.
     */
    private RoundedCornersTransformation roundedCorners = new RoundedCornersTransformation(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_16), 15);

    public FavoriteItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        avatar.setBackground(null);
        tag.setBackground(null);
    }

    public void bind(final FavoriteItem item, int pos) {
        // A new listener is made on each bind so that it captures the current item, and a reused
        // row opens the game it now shows rather than the one it showed before.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameInfoActivity.start(itemView.getContext(), item.getGameId(), 0L, null);
            }
        };
        itemView.setOnClickListener(clickListener);

        ImageUrl imageUrl = ImageUrl.create(item.getBannerUrl());
        ImageLoader.getInstance().loadWithTransform(imageUrl, avatar, roundedCorners, R.drawable.pic_empty);
        name.setText(item.getGameName());
        // The subtitle wins over the user score: a subtitle with a score shows the subtitle, a
        // score alone shows the score, and both empty hides the line.
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            score.setText(item.getSubtitle());
            // Visibility is set on each branch because a recycled row may still be GONE from its
            // previous item.
            score.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(item.getUserScore())) {
            score.setVisibility(View.GONE);
        } else {
            score.setVisibility(View.VISIBLE);
            score.setText(item.getUserScore());
        }

        tag.setTags(item.getTags());
        // The formatted collect date and the favorite string are joined with no separator between
        // them.
        timeStamp.setText(TextFormatter.formatDate(item.getCollectTime()) + TextFormatter.getAppString(R.string.favorite));
    }
}
