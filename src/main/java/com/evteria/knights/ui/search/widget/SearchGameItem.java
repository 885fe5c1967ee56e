/*
 * Search result row for one game, with icon, name, score, summary, action button, divider and a
 * GameTagView of size and type tags. bind or bindGameInfo fills the views from a GameInfoData and
 * stores a report position of the form "L" plus the list position. That position is reused by the
 * stay report, the row click and tag clicks. Tapping the row opens the game's info screen, and
 * tapping a tag opens the URL of the type tag with the same name. Views are looked up in
 * onFinishInflate, so binding needs an inflated instance.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.search.model.GameSearchItem;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.ActionButton;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchGameItem extends BaseLinearLayout implements GameTagView.TagClickListener, OnItemClickListener {


    private RecyclerImageView iconView;
    private TextView nameView;
    private TextView summaryView;
    private ActionButton actionButton;
    private RoundedCornersTransformation iconOptions;
    /**
     * Game currently shown; null after binding a null model, which makes the report, row click and
     * tag click handlers do nothing.
     */
    private GameInfoData gameInfo;
    private GameSearchItem searchItemData;
    private View divider;
    private TextView scoreView;
    private GameTagView tagView;
    private String reportPosition;
    private int iconSize;

    public SearchGameItem(Context context) {
        super(context);
    }

    public SearchGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void reportStay() {
        if (gameInfo != null) {
            ReportItem reportItem = new ReportItem();
            reportItem.category = gameInfo.getGameId() + "";
            originModel = OriginModelUtils.cloneWithFields(
                    originModel,
                    reportPosition,
                    gameInfo.getTraceId());
            reportItem.origin = originModel;
            ViewCounterHandler.getInstance().submitGame(reportItem);
        }
    }

    /**
     * Switches the name, tag, summary and action button styling between a palette for light
     * backgrounds and one for dark backgrounds.
     */
    public void setDarkModel(boolean darkModel) {
        if (!darkModel) {
            nameView.setTextColor(getResources().getColor(R.color.color_black_trans_90));
            tagView.setTagBackground(getResources().getColor(R.color.color_black_trans_5));
            tagView.setTagTextColor(getResources().getColor(R.color.color_black_trans_60));
            summaryView.setTextColor(getResources().getColor(R.color.color_black_trans_60));
            actionButton.setButtonStyle(R.drawable.bg_subscribe_btn_corners_8, getResources().getColorStateList(R.color.normal_black90_disabled_black25_color), getResources().getDimensionPixelSize(R.dimen.text_font_size_40));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.color_white_trans_90));
            tagView.setTagBackground(getResources().getColor(R.color.color_white_trans_5));
            tagView.setTagTextColor(getResources().getColor(R.color.color_white_trans_60));
            summaryView.setTextColor(getResources().getColor(R.color.color_white_trans_60));
            actionButton.setButtonStyle(R.drawable.bg_subscribe_btn_corners_8_dark, getResources().getColorStateList(R.color.normal_black90_disabled_white25_color), getResources().getDimensionPixelSize(R.dimen.text_font_size_40));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (RecyclerImageView) findViewById(R.id.game_icon);
        tagView = (GameTagView) findViewById(R.id.tag);
        tagView.setGameTagClickListener(this);
        // The first tag is drawn without a fill; when the apk size is known, that first tag is the
        // size label.
        tagView.setAllNeedBackground(false);
        nameView = (TextView) findViewById(R.id.game_name);
        summaryView = (TextView) findViewById(R.id.summary);
        actionButton = (ActionButton) findViewById(R.id.action_button);
        scoreView = (TextView) findViewById(R.id.score);
        divider = findViewById(R.id.divider);

        iconOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_40), 15);
        iconSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_174);
    }


    public void bind(GameSearchItem model, int pos) {
        // E.g. position 3 gives "L3"; it is set here as well as in bindGameInfo, so it also
        // updates for a null model.
        reportPosition = "L" + pos;
        searchItemData = model;
        if (model == null) {
            gameInfo = null;
        } else {
            bindGameInfo(model.getGameInfo(), pos, false);
        }
    }

    /**
     * A null model clears gameInfo but leaves all views as last bound; showDivider controls only
     * the divider.
     */
    public void bindGameInfo(GameInfoData model, int pos, boolean showDivider) {
        reportPosition = "L" + pos;
        gameInfo = model;
        if (gameInfo != null) {
            List<GameInfoData.Tag> typeTag = gameInfo.getTags();
            List<String> tags = new ArrayList<>();
            // Tag order is the apk size text first, only when the size is positive, then each type
            // tag name in list order; e.g. a sized game with type tags A and B yields the size
            // text, A, B.
            if (gameInfo.getApkSize() > 0) {
                tags.add(gameInfo.getApkSizeText());
            }

            if (!AppUtils.isListEmpty(typeTag)) {
                for (int i = 0; i < typeTag.size(); i++) {
                    tags.add(typeTag.get(i).getName());
                }
            }

            tagView.setTags(tags);

            nameView.setText(gameInfo.getDisplayName());

            // A non-empty corner icon URL is loaded as is; otherwise the plain icon is loaded as a
            // thumbnail with rounded corners. Both use the same placeholder.
            String cornerIcon = gameInfo.getCornerIcon(iconSize);
            if (TextUtils.isEmpty(cornerIcon)) {
                final String iconUrl = ImageUrlBuilder.buildThumbnailUrlBySize(1, gameInfo.getIcon());
                ImageLoader.getInstance().loadWithTransform(ImageUrl.create(iconUrl), iconView, iconOptions, R.drawable.game_icon_empty_dark);
            } else {
                final ImageUrl imageUrl = ImageUrl.create(cornerIcon);
                ImageLoader.getInstance().load(imageUrl, iconView, R.drawable.game_icon_empty_dark);
            }
            summaryView.setText(gameInfo.getShortDesc());

            // The score is shown only for games that are not subscribed and have a non-empty
            // score.
            if (!gameInfo.isSubscribed() && !TextUtils.isEmpty(gameInfo.getUserScore())) {
                scoreView.setText(gameInfo.getUserScore());
                scoreView.setVisibility(VISIBLE);
            } else {
                scoreView.setVisibility(GONE);
            }

            actionButton.setGameInfo(gameInfo);

            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (gameInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            bundle.putString("report_position", reportPosition);
            bundle.putString("report_trace", gameInfo.getTraceId());
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, bundle);
        }
    }

    @Override
    public void onTagClick(String tag) {
        LogFacade.error("OnTagClick tag=" + tag);
        if (gameInfo == null || TextUtils.isEmpty(tag)) {
            return;
        }
        ArrayList<GameInfoData.Tag> typeTags = gameInfo.getTags();
        if (!AppUtils.isListEmpty(typeTags)) {
            for (int i = 0; i < typeTags.size(); i++) {
                GameInfoData.Tag typeTag = typeTags.get(i);
                if (typeTag == null || TextUtils.isEmpty(typeTag.getActUrl())) {
                    continue;
                }
                if (TextUtils.equals(tag, typeTag.getName())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(typeTag.getActUrl()));
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("report_activity_layer", false);
                    bundle.putString("report_position", reportPosition);
                    bundle.putString("report_trace", gameInfo.getTraceId());
                    intent.putExtra("bundle_key_pass_through", bundle);
                    LaunchUtils.startActivity(getContext(), intent);
                    break;
                }
            }
        }
    }
}
