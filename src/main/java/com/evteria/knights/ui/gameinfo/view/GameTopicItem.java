/*
 * Topic item view whose setup waits for onFinishInflate, so it works only when inflated from a
 * layout that contains topic_view; the constructors do nothing beyond the superclass. Setup then
 * attaches a click listener to the topic view and prepares an extras Bundle with
 * "report_activity_layer" set to false.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;

/**
 * 游戏话题视图
 *
 */

public class GameTopicItem extends FrameLayout {
    private TextView topicView;
    private Bundle extras;

    public GameTopicItem(@NonNull Context context) {
        super(context);
    }

    public GameTopicItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topicView = (TextView) findViewById(R.id.topic_view);
        topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        extras = new Bundle();
        extras.putBoolean("report_activity_layer", false);
    }
}
