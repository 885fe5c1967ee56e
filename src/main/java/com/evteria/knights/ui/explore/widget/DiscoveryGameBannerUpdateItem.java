/*
 * Renders one game banner row for a game with an update. bindData fills in the name and the
 * optional score, then builds an update line: a resource label prefix followed by the game's short
 * change log, with only the prefix given a rounded background span. onFinishInflate looks up the
 * three text views first, so bindData depends on it. A click opens the game detail screen with
 * report extras built from the banner id, the click position and the game's trace id.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.explore.model.GameBannerItem;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RoundBackgroundSpan;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class DiscoveryGameBannerUpdateItem extends BaseLinearLayout implements OnItemClickListener {

    private TextView gameNameText;

    private TextView scoreText;

    private TextView updateText;

    /**
     * These fields are replaced on every bindData and read by onItemClick. A null banner sets both
     * to null, which turns clicks into no-ops.
     */
    private GameBannerItem bannerItem;
    private GameInfoData gameInfo;

    public DiscoveryGameBannerUpdateItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null banner or a missing game leaves the current texts in place. The position argument is
     * not used.
     */
    public void bindData(GameBannerItem bannerItem, int position) {
        this.bannerItem = bannerItem;
        if (this.bannerItem == null) {
            this.gameInfo = null;
        } else {
            this.gameInfo = this.bannerItem.getGameInfo();
            if (this.gameInfo != null) {
                this.gameNameText.setText(this.gameInfo.getDisplayName());
                // A null or empty score hides the score view with GONE, so no empty slot is drawn.
                if (!TextUtils.isEmpty(this.gameInfo.getUserScore())) {
                    scoreText.setText(this.gameInfo.getUserScore());
                    scoreText.setVisibility(View.VISIBLE);
                } else {
                    scoreText.setVisibility(View.GONE);
                }
                String name = getResources().getString(R.string.main_update);
                // Plain concatenation places the label at the start of the string. This is why the
                // span below can start at index 0 without searching.
                String des = name + this.gameInfo.getShortChangeLog();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(des);
                RoundBackgroundSpan span = new RoundBackgroundSpan();
                // The span covers only the label. For example, a 2-character label and the change
                // log "Bug fixes" give a 11-character text with the background on indexes 0 to 1.
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at the edges outside the span.
                spannableStringBuilder.setSpan(span, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                updateText.setText(spannableStringBuilder);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.gameNameText = (TextView) findViewById(R.id.game_name);
        this.scoreText = (TextView) findViewById(R.id.score);
        this.updateText = (TextView) findViewById(R.id.update);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The banner and the game must both be bound before a click is reported and the detail
        // screen opened.
        if (bannerItem != null && gameInfo != null) {
            Bundle extra = new Bundle();
            ChildOriginModel originModel = new ChildOriginModel();
            originModel.origin = "module";
            originModel.originDetail = bannerItem.getItemId();
            // The page tag is "L" plus the position, so a click at position 0 gives "L0".
            originModel.page = "L" + position;
            originModel.type = gameInfo.getTraceId();
            extra.putString("report_position", originModel.page);
            extra.putParcelable("report_child_origin", originModel);
            extra.putBoolean("report_activity_layer", false);
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, extra);
        }
    }
}
