/*
 * A list row for a paid game showing a rounded banner, its name, an optional user score, tags and
 * two price views, the original price struck through. onFinishInflate finds the views and builds
 * one report bundle that both the detail-page launch and tag launches reuse. bindData fills the
 * views from a GameInfoData, and clicks do nothing until a non-null game is bound. bindData leaves
 * the price views untouched; they are protected, so subclasses can reach them.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.search.widget.GameTagView;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PaidGameItem extends LinearLayout implements GameTagView.TagClickListener,OnItemClickListener {
    private RoundedCornersTransformation imageOptions;
    private RecyclerImageView banner;
    private TextView gameNameView;
    /**
     * Cap on the game name's width, read from a dimension resource and applied once in
     * onFinishInflate.
     */
    private int maxNameWidth;
    private TextView scoreView;
    private GameTagView tagView;
    protected TextView originalPriceView;
    protected TextView actualPriceView;
    private int paddingSize;
    private GameInfoData gameInfo;
    private View divider;
    /**
     * Built once per view and shared by every launch from this row; it carries
     * report_activity_layer set to false.
     */
    private Bundle reportBundle;

    public PaidGameItem(Context context) {
        super(context);
    }

    public PaidGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        banner = (RecyclerImageView) findViewById(R.id.banner);
        gameNameView = (TextView) findViewById(R.id.game_name);
        maxNameWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_389);
        gameNameView.setMaxWidth(maxNameWidth);
        scoreView = (TextView) findViewById(R.id.score);
        tagView = (GameTagView) findViewById(R.id.tag);
        tagView.setGameTagClickListener(this);
        tagView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.view_dimen_500));
        tagView.setAllNeedBackground(true);
        actualPriceView = (TextView) findViewById(R.id.actual_price);
        originalPriceView = (TextView) findViewById(R.id.original_price);
        // setFlags replaces the paint's flags, so the original price draws with exactly
        // strike-through and anti-aliasing.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        divider = findViewById(R.id.divider);

        paddingSize = getResources().getDimensionPixelSize(R.dimen.main_padding_16);
        // The corner size comes from the same dimension as the padding.
        imageOptions = new RoundedCornersTransformation(paddingSize, 15);

        reportBundle = new Bundle();
        reportBundle.putBoolean("report_activity_layer", false);

    }

    /**
     * With null data only gameInfo changes; the views keep the last bound content and clicks
     * become no-ops.
     */
    public void bindData(GameInfoData data, int position, boolean showLastDivider) {
        gameInfo = data;
        if (gameInfo != null) {
            ImageUrl url = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(4, gameInfo.getBanner()));
            ImageLoader.getInstance().loadWithTransform(url, banner, imageOptions, R.drawable.pic_corner_empty_dark);
            gameNameView.setText(gameInfo.getDisplayName());
            // The score view is shown only for a non-empty score string, so a null or "" score
            // hides it.
            if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                scoreView.setText(gameInfo.getUserScore());
                scoreView.setVisibility(VISIBLE);
            } else {
                scoreView.setVisibility(GONE);
            }
            List<GameInfoData.Tag> tagList = gameInfo.getTags();
            // Tag names are copied in list order; onTagClick matches a clicked name against these
            // same tags.
            if (!AppUtils.isListEmpty(tagList)) {
                List<String> tags = new ArrayList<>(tagList.size());
                for (int i = 0; i < tagList.size(); ++i) {
                    tags.add(tagList.get(i).getName());
                }
                tagView.setTags(tags);
                tagView.setVisibility(VISIBLE);
            } else {
                tagView.setVisibility(GONE);
            }

            divider.setVisibility(showLastDivider ? VISIBLE:GONE);

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (gameInfo != null) {
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0, reportBundle);
        }
    }

    @Override
    public void onTagClick(String tag) {
        LogFacade.error("OnTagClick tag=" + tag);
        if (gameInfo == null || TextUtils.isEmpty(tag)) {
            return;
        }
        ArrayList<GameInfoData.Tag> tags = gameInfo.getTags();
        if (AppUtils.isListEmpty(tags)) {
            return;
        }
        for (int i = 0; i < tags.size(); ++i) {
            GameInfoData.Tag t = tags.get(i);
            if (t != null && TextUtils.equals(tag, t.getName())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(t.getActUrl()));
                intent.putExtra("bundle_key_pass_through", reportBundle);
                LaunchUtils.startActivity(getContext(), intent);
                break;
            }
        }
    }
}
