/*
 * Shows two small videos side by side for a double-video feed row, taken from the first two videos
 * of a VideoListItem.
 */
package com.evteria.knights.ui.homepage.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evteria.knights.R;
import com.evteria.knights.ui.homepage.feed.VideoItem;
import com.evteria.knights.ui.homepage.feed.VideoListItem;
import com.evteria.knights.widget.BaseLinearLayout;

import java.util.ArrayList;

public class HomePageDoubleVideoItem extends BaseLinearLayout {
    private HomePageSmallVideoItem leftVideo;
    private HomePageSmallVideoItem rightVideo;
    private VideoListItem data;

    public HomePageDoubleVideoItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds nothing for a null or empty item. The left slot takes the first video. With only one
     * video, the right slot is made INVISIBLE rather than GONE, so it keeps its space.
     */
    public void bind(VideoListItem item, int position) {
        this.data = item;
        if (data != null && !data.isEmpty()) {
            ArrayList<VideoItem> videoList = data.getVideos();
            leftVideo.bindData(videoList.get(0));
            if (videoList.size() > 1) {
                rightVideo.setVisibility(VISIBLE);
                rightVideo.bindData(videoList.get(1));
            } else {
                rightVideo.setVisibility(INVISIBLE);
            }
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up here, so bind must come after inflation finishes.
        leftVideo = (HomePageSmallVideoItem) findViewById(R.id.left_video);
        rightVideo = (HomePageSmallVideoItem) findViewById(R.id.right_video);
    }
}
