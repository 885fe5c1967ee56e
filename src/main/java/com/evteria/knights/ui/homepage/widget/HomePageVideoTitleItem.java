/*
 * Shows a section header with a title, an optional subtitle, a leading topic icon and an action
 * indicator, filled by bindData from a SectionHeaderItem. The bound item and position are kept so
 * that onItemClick can open the item's action URL with a report bundle built by getBundle.
 */
package com.evteria.knights.ui.homepage.widget;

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
import com.evteria.knights.ui.homepage.feed.SectionHeaderItem;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

/**
 * Description :视频模块名字和话题名字的显示
 */
public class HomePageVideoTitleItem extends LinearLayout implements OnItemClickListener {

    private TextView titleView;
    private TextView subTitleView;
    private View actView;
    private SectionHeaderItem titleItem;
    private int position;

    public HomePageVideoTitleItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Position is stored before the empty check, so it is current even when the header is cleared.
     */
    public void bindData(SectionHeaderItem titleItem, int position) {
        this.position = position;
        this.titleItem = titleItem;
        // A null or empty item clears every part, so a recycled header shows nothing from its
        // previous bind.
        if (titleItem == null || titleItem.isEmpty()) {
            titleView.setText(null);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            subTitleView.setVisibility(GONE);
            actView.setVisibility(GONE);
            return;
        }

       titleView.setText(titleItem.getTitle());
        if (TextUtils.isEmpty(titleItem.getExtra())) {
            subTitleView.setVisibility(GONE);
        } else {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(titleItem.getExtra());
        }

        // A non-zero topic id puts the topic icon to the left of the title; zero removes any icon
        // left from a previous bind.
        if (this.titleItem.getTopicId() != 0) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_page_video_topic_pre, 0, 0, 0);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The action indicator shows exactly when there is an action URL, matching the condition
        // onItemClick checks.
        if(TextUtils.isEmpty(this.titleItem.getActionUrl())) {
            actView.setVisibility(GONE);
        } else {
            actView.setVisibility(VISIBLE);
        }

    }

    private Bundle getBundle() {
        // Returns null when nothing is bound. Topic id 7 gives origin "topic" with detail "7", and
        // a zero topic id reports the module id instead. Position 3 becomes "L3" for both the
        // report position and the origin page.
        Bundle bundle = null;
        if (titleItem != null) {
            bundle = new Bundle();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            if (titleItem.getTopicId() != 0) {
                childOriginModel.origin = "topic";
                childOriginModel.originDetail = "" + titleItem.getTopicId();
            } else {
                childOriginModel.origin = "video_module";
                childOriginModel.originDetail = "" + titleItem.getModuleId();
            }

            childOriginModel.page = "L" + position;
            bundle.putString("report_position", "L" + position);
            bundle.putParcelable("report_child_origin", childOriginModel);
            bundle.putBoolean("report_activity_layer", false);
        }
        return bundle;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title);
        subTitleView = (TextView) findViewById(R.id.sub_title);
         actView = findViewById(R.id.act);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores its arguments and uses the stored item and position; without an action URL
        // nothing opens.
        if(titleItem != null && !TextUtils.isEmpty(titleItem.getActionUrl())) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(titleItem.getActionUrl()));
            intent.putExtra("bundle_key_pass_through", getBundle());
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
