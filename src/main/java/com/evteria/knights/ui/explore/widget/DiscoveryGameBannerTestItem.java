/*
 * Renders one game banner row for a game in testing. bindData stores the banner and its game and
 * fills in the name, the optional score, the short description and, when the game is testing, the
 * test label text. onFinishInflate looks up those four text views, so binding must happen after
 * inflation. A click opens the game detail screen with report extras built from the banner id, the
 * click position and the game's trace id.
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
import com.evteria.knights.ui.gameinfo.data.GameTestInfo;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class DiscoveryGameBannerTestItem extends BaseLinearLayout implements OnItemClickListener {

    private TextView gameNameText;

    private TextView scoreText;

    private TextView shortDescText;

    private TextView testText;

    /**
     * Both fields keep the last bound state so onItemClick can rebuild the report data. A null
     * banner sets both to null.
     */
    private GameBannerItem bannerItem;
    private GameInfoData gameInfo;

    public DiscoveryGameBannerTestItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null banner or a banner without a game leaves the views unchanged. The position argument
     * is not read.
     */
    public void bindData(GameBannerItem bannerItem, int position) {
        this.bannerItem = bannerItem;
        if (this.bannerItem == null) {
            this.gameInfo = null;
        } else {
            this.gameInfo = this.bannerItem.getGameInfo();
            if (this.gameInfo != null) {
                this.gameNameText.setText(this.gameInfo.getDisplayName());
                // When the score is null or empty the view is set to GONE, so no empty slot is
                // drawn.
                if (!TextUtils.isEmpty(this.gameInfo.getUserScore())) {
                    scoreText.setText(this.gameInfo.getUserScore());
                    scoreText.setVisibility(View.VISIBLE);
                } else {
                    scoreText.setVisibility(View.GONE);
                }
                this.shortDescText.setText(this.gameInfo.getShortDesc());
                // The test label is only written for testing games. It is never hidden here, so
                // for other games it keeps its earlier text.
                if (this.gameInfo.isTesting()) {
                    GameTestInfo testInfo = this.gameInfo.getTestInfo();
                    testText.setText(testInfo.getText());
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.gameNameText = (TextView) findViewById(R.id.game_name);
        this.scoreText = (TextView) findViewById(R.id.score);
        this.shortDescText = (TextView) findViewById(R.id.short_desc);
        this.testText = (TextView) findViewById(R.id.test);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A click does nothing unless both banner and game are set, because the banner supplies
        // the module detail and the game supplies the id and trace.
        if (bannerItem != null && gameInfo != null) {
            Bundle extra = new Bundle();
            ChildOriginModel originModel = new ChildOriginModel();
            originModel.origin = "module";
            originModel.originDetail = bannerItem.getItemId();
            // For example, click position 2 produces "L2", which is stored as both the page and
            // the "report_position" extra.
            originModel.page = "L" + position;
            originModel.type = gameInfo.getTraceId();
            extra.putString("report_position", originModel.page);
            extra.putParcelable("report_child_origin", originModel);
            extra.putBoolean("report_activity_layer", false);

            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, extra);
        }
    }
}
