/*
 * Displays one game card in a scrolling row, with a banner thumbnail, name and optional score.
 * bindGame stores the row and its game and sets the card's left padding. The Openable open method
 * and reportStay read those fields later and return early when either is null. This class
 * registers no click listener of its own, so opening the game depends on a caller invoking open.
 * Both open and reportStay attach the same origin data: module label, group key and trace id.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.module.data.GameItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 游戏卡片-item
 */

public class CategoryScrollGameItem extends BaseLinearLayout implements Openable {

    private RecyclerImageView bannerImage;
    private TextView score;
    private TextView gameName;

    private RoundedCornersTransformation imageOptions;
    private GameItem moduleData;
    private GameInfoData gameInfo;
    private String reportPosition;

    /**
     * normalPadding is the left inset for cards after the first, and compactPadding is the inset
     * for the first card. Both are read from dimensions in onFinishInflate.
     */
    private int normalPadding;
    private int compactPadding;

    public CategoryScrollGameItem(Context context) {
        super(context);
    }

    public CategoryScrollGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void reportStay() {
        // Submits one view record per call, with the game id as the category text. The origin is
        // the inherited originModel extended by this card's child origin and position label.
        if (gameInfo == null || moduleData == null) {
            return;
        }
        ReportItem reportItem = new ReportItem();
        reportItem.category = "" + gameInfo.getGameId();
        ChildOriginModel childOrigin = new ChildOriginModel();
        childOrigin.origin = "module";
        childOrigin.originDetail = moduleData.getLabel();
        childOrigin.page = moduleData.getGroupKey();
        childOrigin.type = gameInfo.getTraceId();
        reportItem.origin = OriginModelUtils.appendChild(originModel, childOrigin, reportPosition);

        ViewCounterHandler.getInstance().submitGame(reportItem);
    }

    public void bindGame(GameItem gameItem, int position, boolean firstItem) {
        // Example: position 0 gives the label "L0".
        reportPosition = "L" + position;
        moduleData = gameItem;
        if (moduleData == null) {
            gameInfo = null;
        } else {
            gameInfo = moduleData.getGameInfo();
            // When the row has no game, the padding and views keep whatever the last bind set.
            // open and reportStay then return early because gameInfo is null.
            if (gameInfo != null) {
                // Only the left inset varies; top, right and bottom are reset to 0 on every bind
                // that has a game.
                if (firstItem) {
                    setPadding(compactPadding, 0, 0, 0);
                } else {
                    setPadding(normalPadding, 0, 0, 0);
                }

                ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(5, gameInfo.getBanner()));
                ImageLoader.getInstance().loadWithTransform(imageUrl, bannerImage, imageOptions,
                        R.drawable.pic_empty);
                gameName.setText(gameInfo.getDisplayName());
                if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                    score.setText(gameInfo.getUserScore());
                    score.setVisibility(VISIBLE);
                } else {
                    score.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerImage = (RecyclerImageView) findViewById(R.id.banner);
        score = (TextView) findViewById(R.id.score);
        gameName = (TextView) findViewById(R.id.game_name);
        // Dimensions and views are read once after inflation. bindGame must not run before this
        // point, or the paddings would be 0 and the views null.
        normalPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_30);
        compactPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_20);

        imageOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_16), 15);
    }

    @Override
    public void open() {
        if (gameInfo == null || moduleData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        ChildOriginModel childOrigin = new ChildOriginModel();
        childOrigin.origin = "module";
        childOrigin.originDetail = moduleData.getLabel();
        childOrigin.page = moduleData.getGroupKey();
        childOrigin.type = gameInfo.getTraceId();
        bundle.putString("report_position", reportPosition);
        bundle.putParcelable("report_child_origin", childOrigin);
        bundle.putBoolean("report_activity_layer", false);

        // Unlike the other game card, this launch passes no image URL or source view.
        GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, bundle);
    }
}
