/*
 * Fills a paid-game banner row with the name, an optional score, a short description and two
 * prices. A click opens the detail page with report extras built from the item id, position and
 * trace id. bind writes into views found in onFinishInflate, and a null item or null game info
 * leaves them unchanged.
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

public class DiscoveryGameBannerPayItem extends BaseLinearLayout implements OnItemClickListener {
    private GameInfoData gameInfo;
    private GameBannerItem itemData;

    private TextView gameName;
    private TextView score;
    private TextView shortDesc;
    private TextView price;
    private TextView discount;

    public DiscoveryGameBannerPayItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(GameBannerItem data, int position) {
        this.itemData = data;
        if (itemData == null) {
            gameInfo = null;
        } else {
            gameInfo = itemData.getGameInfo();
            if (gameInfo != null) {
                gameName.setText(gameInfo.getDisplayName());
                // The score label is hidden when the score text is null or empty.
                if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                    score.setText(gameInfo.getUserScore());
                    score.setVisibility(View.VISIBLE);
                } else {
                    score.setVisibility(View.GONE);
                }
                shortDesc.setText(gameInfo.getShortDesc());
                // Both prices are stored as whole hundredths and divided by 100F before formatting
                // with game_price, so 1250 is passed as 12.5; the discount view gets getPriceFen
                // and the price view gets getOriginPriceFen.
                discount.setText(getResources().getString(R.string.game_price, gameInfo.getPriceFen() / 100F));
                price.setText(getResources().getString(R.string.game_price, gameInfo.getOriginPriceFen() / 100F));
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gameName = (TextView) findViewById(R.id.game_name);
        score = (TextView) findViewById(R.id.score);
        shortDesc = (TextView) findViewById(R.id.short_desc);
        discount = (TextView) findViewById(R.id.discount);
        price = (TextView) findViewById(R.id.price);
    }

    /**
     * Does nothing unless both the item and its game info are bound; position 4 gives "L4" in both
     * the child page and report_position, and the page opens at offset 0.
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
