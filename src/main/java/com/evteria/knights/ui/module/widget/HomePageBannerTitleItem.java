/*
 * Shows a game name with a secondary score line, and opens the game's detail page when the host
 * calls open. bindData stores the item and report position that open reads later. The text views
 * are looked up in onFinishInflate, so binding must come after inflation.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.module.data.InfoItem;
import com.evteria.knights.widget.BaseLinearLayout;

public class HomePageBannerTitleItem extends BaseLinearLayout implements Openable{

    private TextView gameName;
    private TextView score;

    private InfoItem item;
    private String reportPosition;

    public HomePageBannerTitleItem(Context context) {
        super(context);
    }

    public HomePageBannerTitleItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The item and report position are stored before the empty check. An empty item still becomes
     * what open sees, while the views keep their old text.
     */
    public void bindData(InfoItem infoItem, int position) {
        item = infoItem;
        reportPosition = "L" + position;
        if (infoItem == null || infoItem.isEmpty()) {
            return;
        }
        gameName.setText(item.getContent());
        // The score line prefers the extra text, falls back to the title, and is hidden only when
        // both are empty; for example, an empty extra with a title present shows the title.
        if (!TextUtils.isEmpty(item.getExtra())) {
            score.setText(item.getExtra());
            score.setVisibility(VISIBLE);
        } else if (TextUtils.isEmpty(item.getTitle())) {
            score.setVisibility(GONE);
        } else {
            score.setVisibility(VISIBLE);
            score.setText(item.getTitle());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        gameName = (TextView) findViewById(R.id.game_name);
        score = (TextView) findViewById(R.id.score);
    }

    @Override
    protected boolean isReportEnabled() {
        // This overrides the base flag with false, while open still fills its own report extras.
        return false;
    }

    @Override
    public void open() {
        // Only a null item is rejected here, so an empty item stored by bindData still starts the
        // detail page.
        if (item == null) {
            return;
        }
        Bundle bundle = new Bundle();
        ChildOriginModel model = new ChildOriginModel();
        model.origin = "module";
        // The page field takes the group key and the detail field takes the label; no type is set,
        // unlike in the rank cells.
        model.originDetail = item.getLabel();
        model.page = item.getGroupKey();
        bundle.putString("report_position", reportPosition);
        bundle.putParcelable("report_child_origin", model);
        bundle.putBoolean("report_activity_layer", false);
        GameInfoActivity.start(getContext(), item.getTime(), 0L, bundle);
    }
}
