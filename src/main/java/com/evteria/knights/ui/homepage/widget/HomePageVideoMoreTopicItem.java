/*
 * Shows a single clickable entry that opens the bound BannerItem's action URL as a VIEW intent.
 * The intent carries a report bundle that onFinishInflate builds once and reuses for every click.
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

import com.evteria.knights.R;
import com.evteria.knights.ui.homepage.feed.BannerItem;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.BaseFrameLayout;

public class HomePageVideoMoreTopicItem extends BaseFrameLayout {

    private View moreTopicView;
    private BannerItem topicItem;
    private Bundle reportBundle;


    public HomePageVideoMoreTopicItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Only stores the item: position is unused and no view changes, so the click reads whatever
     * item was bound last.
     */
    public void bindData(BannerItem topicItem, int position) {
        this.topicItem = topicItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        moreTopicView = findViewById(R.id.more_topic);
        moreTopicView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null item or an empty action URL makes the click do nothing; otherwise the URL
                // is parsed as the intent's data and started through LaunchUtils.
                if (topicItem != null && !TextUtils.isEmpty(topicItem.getActionUrl())) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.putExtra("bundle_key_pass_through", reportBundle);
                    intent.setData(Uri.parse(topicItem.getActionUrl()));
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });

        reportBundle = new Bundle();
        reportBundle.putBoolean("report_activity_layer", false);
    }
}
