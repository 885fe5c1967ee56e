/*
 * Shows a section header with a title, an optional subtitle and an optional action. bindData
 * decides what is visible from the bound TitleItem. A tap on the action goes through onItemClick,
 * which opens the item's more URL as an intent carrying reporting extras. onFinishInflate must run
 * first, because it finds the views and creates the shared extras bundle.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.explore.model.TitleItem;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class DiscoveryTitleItem extends LinearLayout implements OnItemClickListener {
    private TextView titleView;
    private TextView subTitleView;
    private View actionView;
    private TitleItem titleData;
    private Bundle reportExtras;

    public DiscoveryTitleItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(TitleItem moduleData, int index) {
        this.titleData = moduleData;
        // A null item is still stored, so later clicks do nothing, but the views keep the previous
        // item's content.
        if (null == moduleData) {
            return;
        }
        // The action is shown only when there is a more URL, the same condition onItemClick checks
        // before launching.
        if (TextUtils.isEmpty(moduleData.getMoreUrl())) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(moduleData.getSubTitle())) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(moduleData.getSubTitle());
        }


        titleView.setText(moduleData.getTitle());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title);
        subTitleView = (TextView) findViewById(R.id.sub_title);
        actionView = findViewById(R.id.action);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action tap is routed through onItemClick with index 0.
                onItemClick(actionView, 0);
            }
        });
        // One bundle is created here and reused for every click; each click overwrites its
        // report_child_origin entry.
        reportExtras = new Bundle();
        reportExtras.putBoolean("report_activity_layer", false);
    }

    @Override
    public void onItemClick(View view, int index) {
        // Does nothing without bound data or a more URL.
        if (null != titleData && !TextUtils.isEmpty(titleData.getMoreUrl())) {
            Intent intent = new Intent();

            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.type = "module";
            childOriginModel.id = titleData.getItemId();
            childOriginModel.value = titleData.getTraceId();
            reportExtras.putParcelable("report_child_origin", childOriginModel);

            // The intent carries the parsed URL as its data, and the reporting bundle goes in as a
            // nested extra.
            intent.setData(Uri.parse(titleData.getMoreUrl()));
            intent.putExtra("bundle_key_pass_through", reportExtras);
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
