/*
 * Dark-theme game description row: it shows the description text and a dash view, and opens the
 * game detail screen on click with reporting extras. bind records the model and position and
 * onItemClick reads them later, so a click before any bind does nothing.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.module.data.GameDescData;

public class HomePageGameDescItemDark extends LinearLayout implements ModuleItem {

    private GameDescData model;
    private TextView descView;
    private View dashView;
    private String position;

    public HomePageGameDescItemDark(@NonNull Context context) {
        super(context);
    }

    public HomePageGameDescItemDark(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dashView = findViewById(R.id.dash_view);
        descView = (TextView) findViewById(R.id.desc);
    }

    public void bind(GameDescData model, int position) {
        this.model = model;
        this.position = "L" + position;
        // The early return still leaves model and position updated, while the text and dash keep
        // their previous state.
        if (this.model == null || this.model.isEmpty()) {
            // 空对象
            return;
        }

        // Dash visibility has three outcomes and isHideDash wins: with hideDash true it is GONE
        // even if showDash is also true; with both false it is INVISIBLE, which keeps its space in
        // the layout.
        if (this.model.isHideDash()) {
            dashView.setVisibility(GONE);
        } else {
            if (this.model.isShowDash()) {
                dashView.setVisibility(VISIBLE);
            } else {
                dashView.setVisibility(INVISIBLE);
            }
        }

        descView.setText(model.getDesc());
    }

    @Override
    public void onItemClick() {
        if (model != null) {
            Bundle bundle = new Bundle();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.type = "module";
            childOriginModel.id = model.getId();
            childOriginModel.traceId = model.getTraceId();
            bundle.putString("report_position", position);
            bundle.putParcelable("report_child_origin", childOriginModel);
            bundle.putBoolean("report_activity_layer", false);
            GameInfoActivity.start(getContext(), model.getGameId(), 0L, bundle);
        }
    }
}
