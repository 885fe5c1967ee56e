/*
 * Fills the detail card of a single cup: cover image, name, description, level icon and label, a
 * rarity tier with its icon, and either the gain time or a not-gained notice. bindData derives
 * every visual choice from the CupInfo fields and does nothing for a null item. Child views are
 * looked up in onFinishInflate, so binding must come after inflation.
 */
package com.evteria.knights.ui.achievement.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.achievement.item.CupInfo;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class CupDetailCupInfoHolder extends LinearLayout {
    private RecyclerImageView coverView;
    private TextView nameView;
    private TextView descriptionView;
    private ImageView levelIconView;
    private TextView levelTextView;
    private ImageView rarityIconView;
    private TextView rarityTextView;
    private TextView gainTimeView;
    private TextView notGainTextView;

    public CupDetailCupInfoHolder(Context context) {
        super(context);
    }

    public CupDetailCupInfoHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = (RecyclerImageView) findViewById(R.id.holycup_cover);
        nameView = (TextView) findViewById(R.id.holycup_name);
        descriptionView = (TextView) findViewById(R.id.holycup_description);
        levelIconView = (ImageView) findViewById(R.id.cup_level_icon);
        levelTextView = (TextView) findViewById(R.id.cup_level_txt);
        rarityIconView = (ImageView) findViewById(R.id.cup_rarity_icon);
        rarityTextView = (TextView) findViewById(R.id.cup_rarity_txt);
        gainTimeView = (TextView) findViewById(R.id.cup_gain_time);
        notGainTextView = (TextView) findViewById(R.id.cup_not_gain_txt);
    }

    public void bindData(CupInfo item) {
        if (item != null) {
            // The plain cover load only runs when a URL is present. An empty URL skips it and
            // leaves the current image.
            boolean hasImage = !TextUtils.isEmpty(item.getCoverUrl());
            if (hasImage) {
                ImageUrl imageUrl = ImageUrl.create(item.getCoverUrl());
                ImageLoader.getInstance().load(imageUrl, coverView, 0);
            }

            nameView.setText(item.getName());
            descriptionView.setText(item.getDescription());
            // For levels 1, 2 and 3 (gold, silver and copper in that order), the cover is
            // requested again as a size-4 thumbnail with rounded corners. The placeholder is that
            // level's cup icon, which is also shown beside the level label. Any other level leaves
            // the level icon and text unchanged.
            switch (item.getLevel()) {
                case 1://金奖
                    ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(4, item.getCoverUrl()));
                    ImageLoader.getInstance().loadWithTransform(imageUrl, coverView, new RoundedCornersTransformation(0, 15),
                            R.drawable.holycup_icon_gold);
                    levelIconView.setImageResource(R.drawable.holycup_icon_gold);
                    levelTextView.setText(R.string.holycup_gold_cup);
                    break;
                case 2://银奖
                    imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(4, item.getCoverUrl()));
                    ImageLoader.getInstance().loadWithTransform(imageUrl, coverView, new RoundedCornersTransformation(0, 15),
                            R.drawable.holycup_icon_silver);
                    levelIconView.setImageResource(R.drawable.holycup_icon_silver);
                    levelTextView.setText(R.string.holycup_silver_cup);
                    break;
                case 3://铜奖
                    imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(4, item.getCoverUrl()));
                    ImageLoader.getInstance().loadWithTransform(imageUrl, coverView, new RoundedCornersTransformation(0, 15),
                            R.drawable.holycup_icon_copper);
                    levelIconView.setImageResource(R.drawable.holycup_icon_copper);
                    levelTextView.setText(R.string.holycup_copper_cup);
                    break;
                default:
                    break;
            }

            // Rarity is split into four tiers, each with its own icon and label: [0, 5], (5, 20],
            // (20, 50], and everything else. For example, 12.5 fails the first test and passes the
            // second, so it gets the second icon and the "high" label. A rarity of 60, a negative
            // value or NaN fails all three range tests and falls into the fourth tier.
            float rarity = item.getRarity();
            if (rarity >= 0.0F && rarity <= 5.0F) {
                rarityIconView.setImageResource(R.drawable.holycup_rarity_first_icon);
                // The same format string is used in every tier. It receives the raw rarity number
                // plus the tier's label text.
                rarityTextView.setText(TextFormatter.formatResString(R.string.holycup_detail_rarity_show, new Object[]{rarity,
                        TextFormatter.getAppString(R.string.holycup_rarity_level_higher)}));
            } else if (rarity > 5.0F && rarity <= 20.0F) {
                rarityIconView.setImageResource(R.drawable.holycup_rarity_second_icon);
                rarityTextView.setText(TextFormatter.formatResString(R.string.holycup_detail_rarity_show, new Object[]{rarity,
                        TextFormatter.getAppString(R.string.holycup_rarity_level_high)}));
            } else if (rarity > 20.0F && rarity <= 50.0F) {
                rarityIconView.setImageResource(R.drawable.holycup_rarity_third_icon);
                rarityTextView.setText(TextFormatter.formatResString(R.string.holycup_detail_rarity_show, new Object[]{rarity,
                        TextFormatter.getAppString(R.string.holycup_rarity_level_low)}));
            } else {
                rarityIconView.setImageResource(R.drawable.holycup_rarity_fourth_icon);
                rarityTextView.setText(TextFormatter.formatResString(R.string.holycup_detail_rarity_show, new Object[]{rarity,
                        TextFormatter.getAppString(R.string.holycup_rarity_level_lower)}));
            }

            // Exactly one of the gain-time text and the not-gained notice is visible after a bind.
            if (item.isGained()) {
                gainTimeView.setVisibility(View.VISIBLE);
                notGainTextView.setVisibility(View.GONE);
                // A gain time of 0 or less keeps the view visible but leaves its text unchanged.
                if (item.getGainTime() > 0) {
                    gainTimeView.setText(TextFormatter.formatDateTime(item.getGainTime()));
                }
            } else {
                gainTimeView.setVisibility(View.GONE);
                notGainTextView.setVisibility(View.VISIBLE);
            }
        }
    }
}
