/*
 * A game row in the filtered list whose child views are looked up in onFinishInflate, so it must
 * be inflated from a layout that contains those ids. Its main logic is exposure reporting: when
 * the base layout calls reportStay, it submits a record for the current game to
 * ViewCounterHandler.
 */
package com.evteria.knights.ui.gamelist.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.search.widget.GameTagView;
import com.evteria.knights.widget.BaseRelativeLayout;
import com.evteria.knights.widget.RecyclerImageView;

public class FilterGamesItem extends BaseRelativeLayout {
    private RecyclerImageView banner;
    private TextView gameName;
    private GameTagView tagView;
    private TextView scoreView;
    private TextView summary;
    private View divider;
    private int padding;
    private GameInfoData gameInfo;
    private String reportTag;

    public FilterGamesItem(Context context) {
        super(context);
    }

    public FilterGamesItem(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        banner = (RecyclerImageView) findViewById(R.id.banner);
        gameName = (TextView) findViewById(R.id.game_name);
        scoreView = (TextView) findViewById(R.id.score);
        summary = (TextView) findViewById(R.id.summary);
        tagView = (GameTagView) findViewById(R.id.tag);
        // The tag view is told to draw a background behind every tag, and the padding dimension is
        // read once here.
        tagView.setAllNeedBackground(true);
        divider = findViewById(R.id.divider);
        padding = getResources().getDimensionPixelSize(R.dimen.main_padding_16);
    }

    @Override
    protected void reportStay() {
        super.reportStay();
        // The superclass's reportStay always runs first, but nothing more is reported for a row
        // with no game set.
        if (gameInfo == null) {
            return;
        }

        ReportItem reportItem = new ReportItem();
        // The game id becomes text for the category, for example id 42 gives "42".
        reportItem.category = "" + gameInfo.getGameId();

        // The inherited originModel is replaced by a copy that carries this row's report tag and
        // the game's trace id. That copy goes into the report, and later calls start from it.
        originModel = OriginModelUtils.cloneWithFields(originModel, reportTag, gameInfo.getTraceId());

        reportItem.origin = originModel;
        ViewCounterHandler.getInstance().submitGame(reportItem);
    }
}
