/*
 * Fills a game banner row with the name, an optional score and two counts. Each count appears
 * inside a formatted string resource with only the number coloured white. bind writes into views
 * that onFinishInflate looks up, so it must run after inflation. A null item or null game info
 * leaves the views unchanged.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.explore.model.GameBannerItem;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.widget.BaseLinearLayout;

public class DiscoveryGameBannerHolyCupItem extends BaseLinearLayout {

    private TextView gameName;
    private TextView score;
    private TextView cupCount;
    private TextView knightsCount;
    private GameInfoData gameInfo;
    private GameBannerItem itemData;

    public DiscoveryGameBannerHolyCupItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(GameBannerItem data, int position) {
        itemData = data;
        if (itemData == null) {
            gameInfo = null;
        } else {
            gameInfo = itemData.getGameInfo();
            if (gameInfo != null) {
                gameName.setText(gameInfo.getDisplayName());
                if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                    score.setText(gameInfo.getUserScore());
                    score.setVisibility(VISIBLE);
                } else {
                    score.setVisibility(GONE);
                }
                // The number is found again in the formatted text by indexOf, so the span covers
                // its first occurrence; for a count of 12 in a formatted "Won 12 cups", index is 4
                // and the span covers characters 4 to 6.
                String cupCountStr = gameInfo.getHolycupCount() + "";
                String wholeStr = getResources().getString(R.string.discovery_holy_cup_count, cupCountStr);
                int index = wholeStr.indexOf(cupCountStr);
                int count = cupCountStr.length();
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(wholeStr);
                // SPAN_INCLUSIVE_INCLUSIVE means text inserted at either edge of the number would
                // also take the white colour.
                spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),
                        index, index + count, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                cupCount.setText(spanBuilder);

                // Repeats the same find-and-colour steps for the conqueror count, using a
                // different string resource and the knightsCount view.
                cupCountStr = gameInfo.getConquerorCount() + "";
                wholeStr = getResources().getString(R.string.discovery_knights_holy_cup_count, gameInfo.getConquerorCount() + "");
                index = wholeStr.indexOf(cupCountStr);
                count = cupCountStr.length();
                spanBuilder = new SpannableStringBuilder(wholeStr);
                spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),
                        index, index + count, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                knightsCount.setText(spanBuilder);

            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gameName = (TextView) findViewById(R.id.game_name);
        score = (TextView) findViewById(R.id.score);
        cupCount = (TextView) findViewById(R.id.cup_count);
        knightsCount = (TextView) findViewById(R.id.knights_count);
    }
}
