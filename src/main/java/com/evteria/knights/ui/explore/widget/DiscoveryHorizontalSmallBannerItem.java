/*
 * Renders one small banner card in a horizontal list: a rounded thumbnail, the name, the optional
 * score, the short description and, for the horizontal test style, a test label. bindData stores
 * the module name, source page, style, game and position. onItemClick and reportStay later reuse
 * these to build ChildOriginModel report data. onFinishInflate looks up the views and sets up the
 * corner transform and thumbnail width that bindData's image request needs.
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
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.explore.model.ItemType;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class DiscoveryHorizontalSmallBannerItem extends BaseLinearLayout implements OnItemClickListener {
    private RecyclerImageView bannerImage;

    private TextView gameNameText;

    private TextView scoreText;

    private TextView shortDescText;

    private TextView testText;

    private GameInfoData gameInfo;
    /**
     * Built once in onFinishInflate from the corner dimension and reused for every image load, so
     * bindData must not run before inflation.
     */
    private RoundedCornersTransformation roundedTransform;
    /**
     * The thumbnail width in pixels, taken from a dimension resource. It is passed to
     * ImageUrlBuilder to request a banner thumbnail sized for this card.
     */
    private int imageWidth;
    private ItemType displayStyle;
    private String sourcePage;
    private String moduleName;
    /**
     * The position stored by bindData. getOriginModel uses it for reportStay; onItemClick uses the
     * position passed in with the click instead.
     */
    private int position;

    public DiscoveryHorizontalSmallBannerItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(String moduleName, String sourcePage, ItemType displayStyle, GameInfoData gameInfoData, int position) {
        this.gameInfo = gameInfoData;
        this.displayStyle = displayStyle;
        this.moduleName = moduleName;
        this.sourcePage = sourcePage;
        this.position = position;
        // A null game still updates the stored module, page, style and position, but leaves every
        // view unchanged.
        if (this.gameInfo != null) {
            ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(imageWidth, this.gameInfo.getBanner()));
            // Loads the sized banner URL into the image view with rounded corners;
            // pic_corner_empty_dark is the fallback drawable passed to the loader.
            ImageLoader.getInstance().loadWithTransform(imageUrl, bannerImage, roundedTransform,
                    R.drawable.pic_corner_empty_dark);
            gameNameText.setText(this.gameInfo.getDisplayName());
            // A null or empty score hides the score view with GONE instead of showing a blank.
            if (!TextUtils.isEmpty(this.gameInfo.getUserScore())) {
                scoreText.setText(this.gameInfo.getUserScore());
                scoreText.setVisibility(View.VISIBLE);
            } else {
                scoreText.setVisibility(View.GONE);
            }
            shortDescText.setText(this.gameInfo.getShortDesc());
            // The label is shown only when two conditions are both true: the style is
            // HORIZONTAL_TEST and the game is testing. Every other case hides it, so a reused card
            // never keeps an earlier label.
            if (this.displayStyle == ItemType.HORIZONTAL_TEST && this.gameInfo.isTesting()) {
                testText.setVisibility(View.VISIBLE);
                testText.setText(this.gameInfo.getTestInfo().getText());
            } else {
                testText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.bannerImage = (RecyclerImageView) findViewById(R.id.banner);
        this.gameNameText = (TextView) findViewById(R.id.game_name);
        this.scoreText = (TextView) findViewById(R.id.score);
        this.shortDescText = (TextView) findViewById(R.id.short_desc);
        this.testText = (TextView) findViewById(R.id.test);
        roundedTransform = new RoundedCornersTransformation(
                getResources().getDimensionPixelSize(R.dimen.view_dimen_16), 3);
        this.imageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_600);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Only the game is required here, because the module name and source page come from the
        // fields stored by bindData.
        if (gameInfo != null) {
            Bundle extra = new Bundle();
            ChildOriginModel originModel = new ChildOriginModel();
            originModel.origin = "module";
            originModel.originDetail = moduleName;
            originModel.page = "L" + pos;
            // The source page is used as the report type. The game's trace id goes into its own
            // "report_trace" extra instead.
            originModel.type = this.sourcePage;
            extra.putString("report_position", originModel.page);
            extra.putParcelable("report_child_origin", originModel);
            extra.putString("report_trace", gameInfo.getTraceId());
            extra.putBoolean("report_activity_layer", false);
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, extra);
        }
    }

    @Override
    protected void reportStay() {
        super.reportStay();
        // The game record combines the view's origin and this card's child origin, the game's
        // trace id as the value, and the game id as a decimal string for the category.
        ReportItem reportItem = new ReportItem();
        reportItem.origin = getOriginModel();
        reportItem.value = gameInfo.getTraceId();
        reportItem.category = gameInfo.getGameId() + "";
        ViewCounterHandler.getInstance().submitGame(reportItem);
    }

    private OriginModel getOriginModel() {
        ChildOriginModel childOriginModel = new ChildOriginModel();
        childOriginModel.originDetail = moduleName;
        childOriginModel.page = "L" + position;
        childOriginModel.type = sourcePage;
        childOriginModel.origin = "module";

        // The child origin is appended to the inherited originModel through OriginModelUtils with
        // the tag "0". For example, module "hot" at position 4 adds a child with page "L4".
        return OriginModelUtils.appendChild(originModel, childOriginModel, "0");
    }
}
