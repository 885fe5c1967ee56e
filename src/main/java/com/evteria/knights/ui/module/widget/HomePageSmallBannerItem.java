/*
 * Displays a small game banner card: image, score badge, online date, name, and left and right
 * line segments whose shape depends on neighbouring cards. bind fills everything from a
 * BannerItemData and keeps the game info that onItemClick and reportExposure need; both skip their
 * work when bind found no game. Dimensions and image options are read in onFinishInflate, which
 * must run before bind.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageDisplayOptions;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.util.DateFormatUtils;
import com.evteria.knights.util.UrlUtils;
import com.evteria.knights.model.ImageSpec;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModelFactory;
import com.evteria.knights.report.ReportEvent;
import com.evteria.knights.report.ReportManager;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.module.data.BannerItemData;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;

public class HomePageSmallBannerItem extends BaseLinearLayout implements ModuleItem {

    private RecyclerImageView banner;
    private TextView publishTime;
    private TextView score;
    private View leftLine;
    private View rightLine;
    private TextView gameName;
    private View lineArea;
    private BannerItemData model;
    private GameInfoData gameInfo;
    private ImageDisplayOptions imageOptions;
    private int textPadding;
    private int linePadding;

    public HomePageSmallBannerItem(Context context) {
        super(context);
    }

    public HomePageSmallBannerItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private String position;

    public void bind(BannerItemData model, boolean hasLeft, boolean hasRight, int position) {
        this.model = model;
        this.position = "L" + position;
        // Clearing gameInfo here makes onItemClick and reportExposure do nothing for an empty
        // card; the views themselves keep their previous content.
        if (this.model == null || this.model.isEmpty()) {
            // 空对象
            gameInfo = null;
            return;
        }

        gameInfo = this.model.getGameInfo();
        if (gameInfo == null) {
            return;
        }

        ImageSpec spec = ImageSpec.create(UrlUtils.getImageUrl(6, gameInfo.getBanner()), false);
        ImageLoader.getInstance().load(spec, banner, imageOptions, R.drawable.pic_empty);

        // hasLeft and hasRight pick a rounded-corner drawable for a line that has a neighbour on
        // that side and a flat translucent black otherwise; a right neighbour also adds
        // linePadding of right padding to the line area, which is reset to 0 when there is none.
        if (hasLeft) {
            leftLine.setBackgroundResource(R.drawable.bg_corner_left_black10_8);
        } else {
            leftLine.setBackgroundColor(getResources().getColor(R.color.color_black_trans_10));
        }

        if (hasRight) {
            rightLine.setBackgroundResource(R.drawable.bg_corner_right_black10_8);
            lineArea.setPadding(0, 0, linePadding, 0);
        } else {
            rightLine.setBackgroundColor(getResources().getColor(R.color.color_black_trans_10));
            lineArea.setPadding(0, 0, 0, 0);
        }

        // Same precedence as the dark card: user score first with its own colors, official score
        // only when the user score is empty, hidden when both are empty.
        if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
            score.setText(gameInfo.getUserScore());
            score.setVisibility(VISIBLE);
            score.setBackgroundResource(R.drawable.bg_user_score);
            score.setTextColor(getResources().getColor(R.color.color_994500_90));
        } else {
            if (TextUtils.isEmpty(gameInfo.getOfficialScore())) {
                score.setVisibility(GONE);
            } else {
                score.setVisibility(VISIBLE);
                score.setText(gameInfo.getOfficialScore());
                score.setBackgroundResource(R.drawable.bg_official_score);
                score.setTextColor(getResources().getColor(R.color.color_005dab));
            }
        }
        // Seconds times 1000L give milliseconds, e.g. 90 becomes 90000, which are formatted and
        // put into the game_online string.
        publishTime.setText(getResources().getString(R.string.game_online, DateFormatUtils.formatDate(gameInfo.getPublishTime() * 1000L)));
        gameName.setText(gameInfo.getDisplayName());
        // This position is the int parameter, which shadows the String field, so only the card
        // bound at index 0 gets the highlight color for its date.
        if (position == 0) {
            publishTime.setTextColor(getResources().getColor(R.color.color_ff6253));
        } else {
            publishTime.setTextColor(getResources().getColor(R.color.color_black_trans_50));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        banner = (RecyclerImageView) findViewById(R.id.banner);
        publishTime = (TextView) findViewById(R.id.publish_time);
        score = (TextView) findViewById(R.id.score);
        leftLine = findViewById(R.id.left_line);
        rightLine = findViewById(R.id.right_line);
        gameName = (TextView) findViewById(R.id.game_name);
        textPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_16);
        imageOptions = new ImageDisplayOptions(textPadding, 15);

        lineArea = findViewById(R.id.line_area);
        // linePadding is applied only when bind is told a right neighbour exists.
        linePadding = getResources().getDimensionPixelSize(R.dimen.main_padding_20);
    }

    @Override
    public void onItemClick() {
        // Opens the game detail screen only after a bind that found game info; the child origin
        // here also carries the game's trace id.
        if (model != null && gameInfo != null) {
            Bundle bundle = new Bundle();
            ChildOriginModel originModel = new ChildOriginModel();
            originModel.type = "module";
            originModel.id = model.getId();
            originModel.traceId = model.getTraceId();
            originModel.gameTraceId = gameInfo.getTraceId();
            bundle.putString("report_position", position);
            bundle.putParcelable("report_child_origin", originModel);
            bundle.putBoolean("report_activity_layer", false);
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, bundle);
        }
    }

    @Override
    protected void reportExposure() {
        // Sends an exposure event keyed by the game id as a string, merging the inherited
        // originModel, the child origin and the "L" position string.
        super.reportExposure();
        if (gameInfo != null && model != null) {
            ReportEvent reportEvent = new ReportEvent();
            reportEvent.id = "" + gameInfo.getGameId();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.type = "module";
            childOriginModel.id = this.model.getId();
            childOriginModel.traceId = this.model.getTraceId();
            childOriginModel.gameTraceId = gameInfo.getTraceId();
            reportEvent.origin = OriginModelFactory.create(originModel, childOriginModel, position);
            ReportManager.getInstance().report(reportEvent);
        }
    }
}
