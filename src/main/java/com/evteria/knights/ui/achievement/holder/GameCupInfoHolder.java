/*
 * Renders one cup row and forwards taps on it to the presenter's view. onFinishInflate looks up
 * the child views and installs the click handler, so it must run before bindCupInfo, which fills
 * the name, description, rarity, gain time and icons from a CupInfo2. The bound cup and its rarity
 * stay in fields so that the click handler can pass them to showCup when the cup is gained, or to
 * showRecord when it is not. setListener supplies the target of those calls and should be set
 * before a bound row can be tapped.
 */
package com.evteria.knights.ui.achievement.holder;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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
import com.evteria.knights.ui.achievement.item.CupInfo2;
import com.evteria.knights.ui.achievement.presenter.HolyCupGamePresenter;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class GameCupInfoHolder extends LinearLayout {

    /**
     * Receives the tap callbacks; it is only read inside the click handler, never during binding.
     */
    private HolyCupGamePresenter.HolyCupGameView listener;

    private LinearLayout gameCupArea;
    private RecyclerImageView cupIcon;
    private ImageView cupLevelIcon;
    private TextView cupName;
    private TextView cupDescription;
    private TextView cupGainTime;
    private TextView cupRarityText;

    /**
     * Null until the first non-null bind; the click handler does nothing while it is null.
     */
    private CupInfo2 cupInfo;
    /**
     * Copied from the cup on each bind so the click handler can hand it to either callback without
     * reading the cup again.
     */
    private float rarity;

    public GameCupInfoHolder(Context context) {
        super(context);
    }

    public GameCupInfoHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gameCupArea = (LinearLayout) findViewById(R.id.game_cup_area);
        gameCupArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before any cup is bound are ignored.
                if (cupInfo != null) {
                    if (cupInfo.isGained()) {
                        listener.showCup(cupInfo.getHolyCup(), rarity);
                    } else {
                        listener.showRecord(cupInfo.getRecord(), rarity);
                    }
                }
            }
        });
        cupIcon = (RecyclerImageView) findViewById(R.id.cup_icon);
        cupLevelIcon = (ImageView) findViewById(R.id.cup_level_icon);
        cupName = (TextView) findViewById(R.id.cup_name);
        cupDescription = (TextView) findViewById(R.id.cup_description);
        cupGainTime = (TextView) findViewById(R.id.cup_gain_time);
        cupRarityText = (TextView) findViewById(R.id.cup_rarity_txt);
    }

    /**
     * A null cup returns at once and leaves every view, the stored cup and the stored rarity as
     * they were.
     */
    public void bindCupInfo(CupInfo2 cup) {
        if (cup != null) {
            this.cupInfo = cup;

            // cups not gained yet are shown in grey
            ColorMatrix cm = new ColorMatrix();
            if (!cupInfo.isGained()) {
                cm.setSaturation(0);
            } else {
                // Saturation 1 is the identity matrix, and setting it replaces any grey filter
                // left on cupIcon by an earlier bind of an ungained cup.
                cm.setSaturation(1);
            }
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
            cupIcon.setColorFilter(colorFilter);

            cupName.setText(cup.getName());
            cupDescription.setText(cup.getDescription());
            rarity = cup.getRarity();
            cupRarityText.setText(TextFormatter.formatResString(R.string.holycup_gamecup_rarity,
                    cup.getRarity()));
            if (cup.isGained()) {
                cupGainTime.setVisibility(VISIBLE);
                cupGainTime.setText(TextFormatter.formatResString(R.string.holycup_gamecup_get_txt,
                        TextFormatter.formatDateTime(cup.getGainTime())));
            } else {
                // GONE rather than INVISIBLE, so an ungained cup's row takes no space for the gain
                // time.
                cupGainTime.setVisibility(GONE);
            }
            // -1 marks a level with no medal. Levels 1, 2 and 3 map to gold, silver and copper;
            // any other level skips the whole block below, so both icons keep whatever they showed
            // before and an icon URL on the cup is not loaded.
            int levelResId = -1;
            switch (cup.getLevel()) {
                case 1:
                    levelResId = R.drawable.holycup_icon_gold;
                    break;

                case 2:
                    levelResId = R.drawable.holycup_icon_silver;
                    break;

                case 3:
                    levelResId = R.drawable.holycup_icon_copper;
                    break;
            }
            if (levelResId > 0) {
                cupLevelIcon.setImageResource(levelResId);
                // With no icon URL, the level medal is also used as the cup image. Otherwise a
                // thumbnail URL is built from the icon and loaded into cupIcon with rounded
                // corners.
                if (TextUtils.isEmpty(cup.getIcon())) {
                    cupIcon.setImageResource(levelResId);
                } else {
                    ImageUrl imageUrl = ImageUrl.create(
                            ImageUrlBuilder.buildThumbnailUrlBySize(2, cup.getIcon()));
                    ImageLoader.getInstance().loadWithTransform(imageUrl, cupIcon, new RoundedCornersTransformation(0, 15), 0);
                }
            }

        }
    }

    public void setListener(HolyCupGamePresenter.HolyCupGameView listener) {
        this.listener = listener;
    }
}
