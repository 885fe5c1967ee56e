/*
 * Binds one game row in a RecyclerView list. The constructor binds the views through ButterKnife
 * and computes the icon size and corner rounding once for each holder. bindGame then fills the
 * name and icon and connects the click area to the follow callback.
 */
package com.evteria.knights.ui.topic.item;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.gameinfo.callback.FollowCallback;
import com.evteria.knights.widget.RecyclerImageView;

public class GameHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.game_name)
    protected TextView gameName;

    @BindView(R.id.game_icon)
    protected RecyclerImageView gameIcon;

    @BindView(R.id.game_area)
    protected LinearLayout gameArea;

    private FollowCallback listener;

    private RoundedCornersTransformation imageOptions;

    private int iconSize;

    public GameHolder(View view, FollowCallback listener) {
        super(view);
        ButterKnife.bind(this, view);
        this.listener = listener;
        imageOptions = new RoundedCornersTransformation(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_8), 15);
        iconSize = KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_120);
    }

    /**
     * With showName false the name view is left untouched, so it keeps the visibility and text
     * from the layout or from an earlier bind of this recycled holder.
     */
    public void bindGame(GameInfo gameInfo, boolean showName) {
        if (showName) {
            gameName.setVisibility(View.VISIBLE);
            gameName.setText(gameInfo.getGameName());
        }
        // The size in pixels is passed so the info can return a URL for that size. An empty result
        // selects the thumbnail branch, which is the only branch that gets rounded corners.
        String iconUrl = gameInfo.getIconUrl(iconSize);
        if (TextUtils.isEmpty(iconUrl)) {
            // No sized icon url: build one from the raw icon and round its corners
            ImageUrl gameIconUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(1, gameInfo.getGameIcon()));
            ImageLoader.getInstance().loadWithTransform(gameIconUrl, gameIcon, imageOptions, R.drawable.game_icon_empty_dark);
        } else {
            ImageUrl gameIconUrl = ImageUrl.create(iconUrl);
            ImageLoader.getInstance().load(gameIconUrl, gameIcon, R.drawable.game_icon_empty_dark);
        }

        // Each bind installs a new listener that captures this game's id. listener is checked at
        // tap time, so with a null callback taps do nothing.
        gameArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFollowTarget(gameInfo.getGameId());
                }
            }
        });
    }
}
