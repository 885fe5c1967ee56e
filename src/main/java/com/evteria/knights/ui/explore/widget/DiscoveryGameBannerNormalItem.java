/*
 * Fills a game banner row with the name, an optional score and a short description, and opens the
 * game's detail page on click. bind stores the item and copies its GameInfoData into views found
 * in onFinishInflate. onItemClick acts only once both the item and its game info are bound.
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
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.explore.model.GameBannerItem;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class DiscoveryGameBannerNormalItem extends BaseLinearLayout implements OnItemClickListener {
    private TextView gameName;
    private TextView score;
    private TextView shortDesc;

    private GameInfoData gameInfo;
    private GameBannerItem itemData;

    public DiscoveryGameBannerNormalItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null item clears gameInfo so clicks do nothing, but the views keep their previous text;
     * position is not stored.
     */
    public void bind(GameBannerItem data, int position) {
        this.itemData = data;
        if (this.itemData == null) {
            gameInfo = null;
        } else {
            gameInfo = itemData.getGameInfo();
            if (gameInfo != null) {
                gameName.setText(gameInfo.getDisplayName());
                // The score label is hidden when the score text is null or empty.
                if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                    score.setText(gameInfo.getUserScore());
                    score.setVisibility(VISIBLE);
                } else {
                    score.setVisibility(GONE);
                }
                shortDesc.setText(gameInfo.getShortDesc());
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gameName = (TextView) findViewById(R.id.game_name);
        score = (TextView) findViewById(R.id.score);
        shortDesc = (TextView) findViewById(R.id.short_desc);
    }

    /**
     * Builds a "module" child origin from the item id, the clicked position and the game's trace
     * id; position 2 puts "L2" both in the child page and in report_position, and the page opens
     * at offset 0.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (itemData != null && gameInfo != null) {
            Bundle extra = new Bundle();
            ChildOriginModel child = new ChildOriginModel();
            child.origin = "module";
            child.originDetail = itemData.getItemId();
            child.page = "L" + position;
            child.type = gameInfo.getTraceId();
            extra.putString("report_position", "L" + position);
            extra.putParcelable("report_child_origin", child);
            extra.putBoolean("report_activity_layer", false);
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, extra);
        }
    }
}
