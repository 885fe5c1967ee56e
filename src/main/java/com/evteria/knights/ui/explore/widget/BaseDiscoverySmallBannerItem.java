/*
 * A vertical-list row that shows a game banner from a GameBannerItem together with the game's name
 * and score, and reports views and clicks for it. The constructor sets fixed row layout params,
 * inflates the layout, looks up the views and state stubs, then calls the subclass hook initViews.
 * bindData derives gameInfoData from the banner item. reportStay and onItemClick then use both the
 * item and its game info to build report items and the extras passed to GameInfoActivity.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.explore.model.GameBannerItem;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public abstract class BaseDiscoverySmallBannerItem extends BaseLinearLayout implements OnItemClickListener {


    /**
     * Stubs for the state-specific parts of the row, set before initViews runs so subclasses can
     * use them there.
     */
    protected ViewStub normalView;
    protected ViewStub payView;
    protected ViewStub subscribeView;
    protected ViewStub holyCupView;
    protected ViewStub updateView;
    protected ViewStub testView;

    private RecyclerImageView bannerImage;
    private int position;
    private TextView gameNameText;
    private TextView scoreText;
    private GameBannerItem bannerData;
    private RoundedCornersTransformation imageOptions;
    private int imageSize;
    /**
     * Taken from the bound GameBannerItem, and null when no item is bound.
     */
    protected GameInfoData gameInfoData;

    public BaseDiscoverySmallBannerItem(Context context) {
        super(context);
        inflateLayout();
    }

    /**
     * A null item clears gameInfoData and returns. An item without game info sets gameInfoData to
     * null; in both cases the views are left as they were.
     */
    public void bindData(GameBannerItem bannerData, int position) {
        this.bannerData = bannerData;
        this.position = position;
        if (this.bannerData == null) {
            gameInfoData = null;
            return;
        }
        gameInfoData = bannerData.getGameInfo();
        if (gameInfoData != null) {
            ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.
                    buildThumbnailUrlBySize(imageSize, gameInfoData.getBanner()));
            ImageLoader.getInstance().loadWithTransform(imageUrl, bannerImage, imageOptions, R.drawable.pic_corner_empty_dark);
            gameNameText.setText(gameInfoData.getDisplayName());
            if (!TextUtils.isEmpty(gameInfoData.getUserScore())) {
                scoreText.setText(gameInfoData.getUserScore());
                scoreText.setVisibility(VISIBLE);
            } else {
                scoreText.setVisibility(GONE);
            }
        }
    }

    private void inflateLayout() {
        setOrientation(HORIZONTAL);
        // These params are set before inflating. They give full width, a bottom gap and equal side
        // margins inside the RecyclerView.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_60);
        lp.leftMargin = lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
        setLayoutParams(lp);
        View view = inflate(getContext(), R.layout.wid_discovery_small_banner_item, this);
        bannerImage = (RecyclerImageView) view.findViewById(R.id.banner);
        gameNameText = (TextView) view.findViewById(R.id.game_name);
        scoreText = (TextView) view.findViewById(R.id.score);

        normalView = (ViewStub) view.findViewById(R.id.normal_view);
        payView = (ViewStub) view.findViewById(R.id.pay_view);
        subscribeView = (ViewStub) view.findViewById(R.id.subscribe_view);
        holyCupView = (ViewStub) view.findViewById(R.id.holy_cup_view);
        updateView = (ViewStub) view.findViewById(R.id.update_view);
        testView = (ViewStub) view.findViewById(R.id.test_view);

        // One rounded-corner transform is built here and reused for every image load in bindData.
        imageOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.view_dimen_16)
                , 15);
        // Thumbnails are requested at the view_dimen_400 pixel size.
        imageSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_400);
        // Called last, from inside the constructor chain, so subclass field initializers have not
        // run yet.
        initViews();
    }

    @Override
    protected void reportStay() {
        super.reportStay();
        // Nothing is reported for a missing or empty item. Otherwise a game view is always
        // submitted, plus a module view when the item is visible. The module report uses the
        // inherited originModel as it is, without the appended child.
        if (bannerData == null || bannerData.isEmpty()) {
            return;
        }
        ReportItem item = new ReportItem();
        item.category = gameInfoData.getGameId() + "";
        item.value = gameInfoData.getTraceId();
        item.origin = getOriginModel();
        ViewCounterHandler.getInstance().submitGame(item);
        if (bannerData.isVisible()) {
            ReportItem reportItem = new ReportItem();
            reportItem.category = bannerData.getItemId();
            reportItem.value = bannerData.getTraceId();
            reportItem.origin = originModel;
            ViewCounterHandler.getInstance().submitModule(reportItem);
        }
    }

    /**
     * For example, position 2 gives a module child with contain "L2", the item id and the item
     * trace id, appended to the inherited originModel.
     */
    private OriginModel getOriginModel() {
        OriginModel originModel;
        if (bannerData == null) {
            originModel = null;
        } else {
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.moduleId = bannerData.getItemId();
            childOriginModel.contain = "L" + position;
            childOriginModel.id = bannerData.getTraceId();
            childOriginModel.type = "module";
            originModel = OriginModelUtils.appendChild(this.originModel, childOriginModel, "0");
        }
        return originModel;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Both the item and its game info are needed, because the extras mix the item's id and
        // trace id with the game's trace id. The detail screen opens at position 0.
        if (bannerData == null || gameInfoData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        ChildOriginModel childOriginModel = new ChildOriginModel();
        childOriginModel.type = "module";
        childOriginModel.moduleId = bannerData.getItemId();
        childOriginModel.contain = "L" + position;
        childOriginModel.id = bannerData.getTraceId();
        bundle.putString("report_position", "L" + position);
        bundle.putParcelable("report_child_origin", childOriginModel);
        bundle.putString("report_trace", gameInfoData.getTraceId());
        bundle.putBoolean("report_activity_layer", false);
        GameInfoActivity.start(getContext(), gameInfoData.getGameId(), 0L, bundle);
    }

    /**
     * Subclass hook, run once after all the stubs and views above are set.
     */
    protected abstract void initViews();
}
