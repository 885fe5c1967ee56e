/*
 * Shows one game as a card with a rounded banner, name, short description and score, used on its
 * own or as one half of a two-game row. The layout is inflated in the constructor, so the card
 * works whether it is built in code or from XML. bind stores the game and report fields. The click
 * listener opens the game's detail page with the banner as a shared image, and reportStay submits
 * a view count, both with the same origin fields.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
 * 单个游戏条目
 */
public class ExclusiveGameItem extends BaseLinearLayout {


    /**
     * banner图
     */
    private RecyclerImageView banner;
    /**
     * 游戏的相关信息
     */
    private GameInfoData gameInfo;
    /**
     * 游戏名
     */
    private TextView gameName;
    /**
     * 游戏评分
     */
    private TextView score;
    /**
     * 游戏简介
     */
    private TextView shortDesc;
    /**
     * 控制banner的圆角属性
     */
    private RoundedCornersTransformation imageOptions;
    /**
     * 该游戏位于具体哪一行的信息
     */
    private GameItem itemData;
    /**
     * 汇报的位置
     */
    private String reportPosition;
    /**
     * 上一级的汇报信息
     */
    private String reportModule;

    public ExclusiveGameItem(Context context) {
        super(context);
        // Both constructors inflate the children, so the views exist before any bind.
        initViews();
    }

    public ExclusiveGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * reportModule is the parent row's label, reported as originDetail. A null or empty item
     * leaves the earlier content showing, but itemData and the report fields are still replaced
     * and clicks do nothing.
     */
    public void bind(GameItem itemData, int position, String reportModule) {
        this.reportPosition = "L" + position;
        this.reportModule = reportModule;
        this.itemData = itemData;
        // Clearing gameInfo first is what disables both the click and reportStay after a null or
        // empty item.
        gameInfo = null;
        if (itemData != null && !itemData.isEmpty()) {
            gameInfo = itemData.getGameInfo();
            // Thumbnail size 5 gives the same URL that the click listener passes to
            // GameInfoActivity together with banner.
            ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(5, gameInfo.getBanner()));
            ImageLoader.getInstance().loadWithTransform(imageUrl, banner, imageOptions, R.drawable.pic_empty);
            gameName.setText(gameInfo.getDisplayName());
            shortDesc.setText(gameInfo.getShortDesc());
            if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                score.setText(gameInfo.getUserScore());
                score.setVisibility(VISIBLE);
            } else {
                score.setVisibility(GONE);
            }
        }
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children to this view and returns this
        // view, so the lookups below search it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wid_exclusive_game_item, this);
        setOrientation(VERTICAL);
        banner = (RecyclerImageView) view.findViewById(R.id.banner);
        gameName = (TextView) view.findViewById(R.id.game_name);
        score = (TextView) view.findViewById(R.id.score);
        shortDesc = (TextView) view.findViewById(R.id.short_desc);

        // The corner radius is the main_padding_16 size; 15 is passed through as given.
        imageOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_16), 15);

        setOnClickListener(clickListener);
    }

    /**
     * Field initializers run right after super() and before the constructor body, so this listener
     * already exists when initViews installs it.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing unless a non-empty item is bound.
            if (gameInfo != null && itemData != null) {
                Bundle bundle = new Bundle();
                ChildOriginModel childOriginModel = new ChildOriginModel();
                childOriginModel.origin = "module";
                childOriginModel.originDetail = reportModule;
                // page carries the row's group key, and originDetail carries the parent row label
                // given to bind.
                childOriginModel.page = itemData.getGroupKey();
                childOriginModel.type = gameInfo.getTraceId();
                bundle.putParcelable("report_child_origin", childOriginModel);
                bundle.putBoolean("report_activity_layer", false);
                bundle.putString("report_position", reportPosition);
                GameInfoActivity.start(ExclusiveGameItem.this.getContext(), gameInfo.getGameId(), 0L, ImageUrlBuilder.buildThumbnailUrlBySize(5, gameInfo.getBanner()),
                        banner, bundle);
            }
        }
    };

    @Override
    protected void reportStay() {
        // The base class's reportStay runs first, and a game view count is then submitted only
        // when a non-empty item is bound.
        super.reportStay();
        if (gameInfo != null && itemData != null) {
            ReportItem reportItem = new ReportItem();
            reportItem.category = gameInfo.getGameId() + "";
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.origin = "module";
            childOriginModel.originDetail = reportModule;
            childOriginModel.page = itemData.getGroupKey();
            childOriginModel.type = gameInfo.getTraceId();
            // The child origin is appended to the inherited originModel under this card's
            // position.
            reportItem.origin = OriginModelUtils.appendChild(originModel, childOriginModel, reportPosition);
            ViewCounterHandler.getInstance().submitGame(reportItem);
        }
    }

}
