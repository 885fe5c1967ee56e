/*
 * Shows a game description with an optional divider and opens the game's detail screen when the
 * item is clicked. bind stores the model and a report position, and onItemClick later reads both
 * to build the reporting extras passed to GameInfoActivity.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.module.data.GameDescData;
import com.evteria.knights.widget.BaseLinearLayout;

public class HomePageGameDescItem extends BaseLinearLayout implements ModuleItem {

    private GameDescData model;
    private TextView descView;
    private View dividerView;
    private String position;

    public HomePageGameDescItem(@NonNull Context context) {
        super(context);
    }

    public HomePageGameDescItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        descView = (TextView) findViewById(R.id.desc);
        dividerView = findViewById(R.id.divider);
    }

    public void bind(GameDescData model, int position) {
        this.model = model;
        this.position = "L" + position;
        // The model and position are saved before this check, so a click can still act on an empty
        // but non-null model even though its text was never shown.
        if (this.model == null || this.model.isEmpty()) {
            // 空对象
            return;
        }

        dividerView.setVisibility(model.isShowDivider() ? VISIBLE : GONE);
        descView.setText(model.getDesc());
    }

    @Override
    public void onItemClick() {
        if (model != null) {
            // The extras carry the position string, a child origin of type "module" with the
            // model's id and trace id, and a false activity-layer flag; the second id argument to
            // GameInfoActivity is 0.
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

    @Override
    protected boolean isDisplayable() {
        return false;
    }
}
