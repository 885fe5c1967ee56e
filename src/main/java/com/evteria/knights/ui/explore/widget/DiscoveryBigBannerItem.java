/*
 * Shows one large game banner card on the explore page. onFinishInflate finds the child views and
 * prepares the crop and corner transforms and the two widths. bind fills those views from a
 * GameBannerItem's GameInfoData and starts the image loads. A click opens GameInfoActivity with
 * report extras built from the item id, trace id and list position. reportStay sends a game view
 * report and, when the item is visible, a module report. bind must run after onFinishInflate, and
 * clicks and reports do nothing until an item is bound.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.ScreenInfo;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.explore.model.GameBannerItem;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.widget.BaseRelativeLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.RoundImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class DiscoveryBigBannerItem extends BaseRelativeLayout implements OnItemClickListener {

    private RecyclerImageView gameIcon;
    private TextView gameName;
    private TextView score;
    private TextView category;
    private TextView shortDesc;
    private DiscoveryBigBannerActionButton actionButton;
    private RoundImageView bannerImage;
    private View gradientView;

    /**
     * Set by bind; a null item leaves gameInfo null, which turns off clicks and reports; position
     * becomes the "L" page tag in report origins.
     */
    private GameInfoData gameInfo;
    private GameBannerItem itemData;
    private int position;

    private RoundedCornersTransformation cornerTransform;
    private CropTransformation imageOptions;
    /**
     * imageWidth sizes small-banner thumbnails to the crop width; screenWidth, the screen's short
     * side, sizes the full banner fallback.
     */
    private int imageWidth;
    private int screenWidth;

    public DiscoveryBigBannerItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null clears the stored data but leaves the views showing whatever the previous bind
     * put there.
     */
    public void bind(GameBannerItem data, int position) {
        this.itemData = data;
        this.position = position;
        if (itemData == null) {
            gameInfo = null;
        } else {
            gameInfo = data.getGameInfo();
            ImageUrl imageUrl;
            // Prefers the small banner sized to imageWidth; when getSBanner() is null or empty,
            // falls back to the full banner sized to the screen's short side.
            if (TextUtils.isEmpty(gameInfo.getSBanner())) {
                imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(screenWidth,
                        gameInfo.getBanner()));
            } else {
                imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(imageWidth,
                        gameInfo.getSBanner()));
            }
            ImageLoader.getInstance().loadWithTransform(imageUrl, bannerImage,
                    imageOptions, R.drawable.pic_corner_empty_dark);
            ImageUrl iconUrl = ImageUrl.create(gameInfo.getCornerIcon(200));
            ImageLoader.getInstance().loadWithTransform(iconUrl, gameIcon,
                    cornerTransform, R.drawable.pic_corner_empty_dark);
            gameName.setText(gameInfo.getDisplayName());
            // The score label is hidden rather than left blank when the score text is null or
            // empty.
            if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                score.setText(gameInfo.getUserScore());
                score.setVisibility(VISIBLE);
            } else {
                score.setVisibility(GONE);
            }
            shortDesc.setText(gameInfo.getShortDesc());
            actionButton.setGameInfo(gameInfo);
            category.setText(gameInfo.getSDesc());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerImage = (RoundImageView) findViewById(R.id.banner);
        bannerImage.setRoundCorners(15, getResources().getDimensionPixelSize(R.dimen.view_dimen_16));
        gameIcon = (RecyclerImageView) findViewById(R.id.game_icon);
        gameName = (TextView) findViewById(R.id.game_name);
        score = (TextView) findViewById(R.id.score);
        category = (TextView) findViewById(R.id.category);
        shortDesc = (TextView) findViewById(R.id.short_desc);
        actionButton = (DiscoveryBigBannerActionButton) findViewById(R.id.action_button);
        gradientView = findViewById(R.id.gradient);
        cornerTransform = new RoundedCornersTransformation(getResources()
                .getDimensionPixelSize(R.dimen.main_padding_25), 15);
        imageOptions = new CropTransformation();
        // The crop target is view_dimen_1000 by view_dimen_1060, and the same width is kept in
        // imageWidth so the requested thumbnail matches the crop width.
        imageOptions.setWidth(getResources().getDimensionPixelSize(R.dimen.view_dimen_1000));
        imageOptions.setHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_1060));
        imageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_1000);
        screenWidth = ScreenInfo.getInstance().getShortSide();
    }

    /**
     * Uses the position argument, not the bound field, for the page tag, so position 3 gives "L3";
     * type takes the item's trace id while report_trace carries the game's own trace id, and
     * playback starts at offset 0.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (itemData != null && gameInfo != null) {
            Bundle extra = new Bundle();
            ChildOriginModel child = new ChildOriginModel();
            child.origin = "module";
            child.originDetail = itemData.getItemId();
            child.page = "L" + position;
            child.type = itemData.getTraceId();
            extra.putParcelable("report_child_origin", child);
            extra.putString("report_trace", gameInfo.getTraceId());
            extra.putBoolean("report_activity_layer", false);
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, extra);
        }
    }

    /**
     * The game report's origin comes from getOriginModel, which nests a child under the inherited
     * originModel, while the module report reuses originModel unchanged.
     */
    @Override
    protected void reportStay() {
        super.reportStay();
        if (itemData != null) {
            ReportItem item = new ReportItem();
            item.origin = getOriginModel();
            item.category = gameInfo.getGameId() + "";
            item.value = gameInfo.getTraceId();
            ViewCounterHandler.getInstance().submitGame(item);
            if (itemData.isVisible()) {
                //模块上报
                ReportItem moduleItem = new ReportItem();
                moduleItem.category = itemData.getItemId();
                moduleItem.value = itemData.getTraceId();
                moduleItem.origin = originModel;
                ViewCounterHandler.getInstance().submitModule(moduleItem);
            }
        }
    }

    /**
     * Returns null when nothing is bound; otherwise a bound position of 5 yields a "module" child
     * with page "L5", appended to originModel through OriginModelUtils.appendChild with "0".
     */
    private OriginModel getOriginModel() {
        if (itemData == null) {
            return null;
        } else {
            ChildOriginModel child = new ChildOriginModel();
            child.originDetail = itemData.getItemId();
            child.page = "L" + position;
            child.type = itemData.getTraceId();
            child.origin = "module";
            return OriginModelUtils.appendChild(originModel, child, "0");
        }
    }
}
