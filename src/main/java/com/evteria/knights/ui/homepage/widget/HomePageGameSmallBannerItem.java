/*
 * Shows a small home-page game tile with the game's name, an optional score and a banner image,
 * reports its views and opens the game page on click. onFinishInflate finds the views and reads
 * the thumbnail width, so it must run before bind. bind stores the item and its game, and
 * reportStay and onItemClick act only when both are present.
 */
package com.evteria.knights.ui.homepage.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.homepage.feed.GameItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RoundImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

/**
 * 首页的小图Item
 *
 */
public class HomePageGameSmallBannerItem extends BaseLinearLayout implements OnItemClickListener {
    private RoundImageView bannerImage;
    private TextView gameName;
    private TextView scoreText;

    private GameInfoData gameInfo;
    private GameItem bannerData;

    private int position;
    private int imageWidth;

    public HomePageGameSmallBannerItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null item changes only bannerData and position, so gameInfo keeps any earlier game. The
     * banner is requested at the width read in onFinishInflate.
     */
    public void bind(int position, GameItem viewPointData) {
        bannerData = viewPointData;
        this.position = position;
        if (bannerData != null) {
            gameInfo = bannerData.getGameInfo();
            if (gameInfo != null) {
                gameName.setText((gameInfo.getDisplayName()));

                // 分数
                if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                    scoreText.setText(gameInfo.getUserScore());
                    scoreText.setVisibility(VISIBLE);
                } else {
                    scoreText.setVisibility(View.GONE);
                }

                ImageLoader.getInstance().load(ImageUrl.create(
                        ImageUrlBuilder.buildThumbnailUrlBySize(imageWidth, gameInfo.getBanner())),
                        bannerImage, R.drawable.pic_corner_empty_dark);

            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerImage = (RoundImageView) findViewById(R.id.banner);
        bannerImage.setRoundCorners(15, getResources().getDimensionPixelSize(R.dimen.view_dimen_16));
        gameName = (TextView) findViewById(R.id.game_name);
        scoreText = (TextView) findViewById(R.id.score);
        imageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_485);
    }

    /**
     * Returns false when no item is bound; otherwise returns the item's selected flag.
     */
    public boolean isAvailable() {
        return bannerData == null ? false : bannerData.isSelected();
    }

    /**
     * The origin child is built inline. Position 2 gives page "L2", and "L2" is also passed as the
     * third argument to appendChild.
     */
    @Override
    protected void reportStay() {
        super.reportStay();
        if (gameInfo != null && bannerData != null) {
            ReportItem reportData = new ReportItem();
            reportData.category = gameInfo.getGameId() + "";
            ChildOriginModel child = new ChildOriginModel();
            child.origin = "module";
            child.originDetail = bannerData.getKey();
            child.page = "L" + position;
            child.type = gameInfo.getTraceId();
            reportData.origin = OriginModelUtils.appendChild(originModel, child, "L" + position);
            ViewCounterHandler.getInstance().submitGame(reportData);
        }
    }

    /**
     * Uses the position argument rather than the bound field for the "L" labels. It always opens
     * the game page at start time 0, through the start overload that takes no banner view or
     * thumbnail.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (bannerData != null && gameInfo != null) {
            Bundle passThroughBundle = new Bundle();
            ChildOriginModel child2 = new ChildOriginModel();
            child2.origin = "module";
            child2.originDetail = bannerData.getKey();
            child2.page = "L" + position;
            child2.type = gameInfo.getTraceId();
            passThroughBundle.putString("report_position", "L" + position);
            passThroughBundle.putParcelable("report_child_origin", child2);
            passThroughBundle.putBoolean("report_activity_layer", false);

            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, passThroughBundle);
        }
    }
}
