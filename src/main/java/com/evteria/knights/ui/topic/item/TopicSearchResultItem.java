/*
 * Shows one topic search result with its name, video count and hot count. It remembers the topic's
 * id and name for callers once a valid topic has been bound.
 */
package com.evteria.knights.ui.topic.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.ui.topic.model.TopicItem;

public class TopicSearchResultItem extends LinearLayout {

    private TextView nameView;
    private TextView videoCountView;
    private TextView hotView;

    private int topicId;
    private String topicName;

    public TopicSearchResultItem(Context context) {
        super(context);
    }

    public TopicSearchResultItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views are looked up only after inflation, so bindTopic needs the view to be inflated
        // from XML.
        nameView = (TextView) findViewById(R.id.topic_name);
        videoCountView = (TextView) findViewById(R.id.topic_video_count);
        hotView = (TextView) findViewById(R.id.topic_hot);
    }

    /**
     * Only topics with a positive id are bound. A null topic, or one with id 0 or less, leaves the
     * views and the stored id and name unchanged, so getTopicId stays 0 until a valid bind.
     */
    public void bindTopic(TopicItem topic) {
        if (topic != null && topic.getTopicId() > 0) {
            topicId = topic.getTopicId();
            topicName = topic.getName();
            nameView.setText(topic.getName());
            videoCountView.setText(TextFormatter.formatResString(R.string.topic_video_count, topic.getViewpointCount()));
            hotView.setText(TextFormatter.formatResString(R.string.topic_hot_count, topic.getHot()));
        }
    }

    public int getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }
}
