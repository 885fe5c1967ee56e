/*
 * Video area for the developer page: a cover image with a play button, a horizontal strip of video
 * thumbnails, and a container that can hold a VideoPlayerPlugin. bindData shows the selected
 * video's cover and size, and shows the strip only when there is more than one video. Picking a
 * thumbnail through onItemClick moves the selected flag, updates the data's index, rebinds and
 * notifies the callback, and tapping the cover notifies the callback too. attachPlugin puts the
 * player into the area and plays or resumes the given URL.
 */
package com.evteria.knights.ui.developer.holder;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.player.view.DataNetVideoPlayBtn;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.developer.data.VideoGalleryData;
import com.evteria.knights.ui.developer.videogallery.adapter.VGAdapter;
import com.evteria.knights.ui.developer.videogallery.callback.VGItemListener;
import com.evteria.knights.ui.developer.videogallery.model.VGVideo;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * Description:开发商显示视频列表和信息的holder
 */
public class DpVideoGalleryItemHolder extends BaseHolder<VideoGalleryData>
        implements VGItemListener {

    @BindView(R.id.video_area_bg)
    RecyclerImageView mVideoBanner;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.video_area)
    ViewGroup mVideoArea;
    @BindView(R.id.play_btn)
    DataNetVideoPlayBtn mPlayBtn;

    /**
     * Strip adapter; it receives this holder as its VGItemListener, so thumbnail taps arrive in
     * onItemClick.
     */
    private VGAdapter adapter;
    /**
     * Video currently marked selected. It is taken from the data on the first bind and then set by
     * onItemClick; attachPlugin reads its position, so it must be non-null by then.
     */
    private VGVideo selectedItem;
    private VideoGalleryData data;
    /**
     * Position stored through setHolderPosition; this class only keeps and returns it.
     */
    private int position;

    public DpVideoGalleryItemHolder(View itemView, DeveloperCallback callback) {
        super(itemView, callback);
        adapter = new VGAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

        // The video area's height is fixed to GameInfoActivity.VIDEO_HEIGHT once, at construction.
        ViewGroup.LayoutParams layoutParams = mVideoArea.getLayoutParams();
        layoutParams.height = GameInfoActivity.VIDEO_HEIGHT;
        mVideoArea.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(VideoGalleryData videoGalleryData) {
        this.data = videoGalleryData;
        // Only the first bind takes the selection from the data; later rebinds keep what
        // onItemClick set.
        if (selectedItem == null) {
            selectedItem = data.getSelected();
        }
        // With no cover URL the banner gets a black background instead.
        if (!TextUtils.isEmpty(data.getSelected().getCover())) {
            ImageUrlBuilder.displayImage(mVideoBanner, data.getSelected().getCover());
        } else {
            mVideoBanner.setBackgroundColor(Color.BLACK);
        }

        // The strip shows only with two or more videos; a single video leaves it GONE, and the
        // adapter's items are left untouched.
        if (videoGalleryData.getVideos().size() > 1) {
            adapter.setItems(videoGalleryData.getVideos());
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
        mPlayBtn.setSize(data.getSelected().getSize());
    }

    @Override
    public void onItemClick(VGVideo video, int position) {
        if (video != null) {
            // The old selection is cleared only when a different video is picked, so tapping the
            // current one leaves it selected.
            if (selectedItem != null && !selectedItem.equals(video)) {
                selectedItem.setSelected(false);
            }
            video.setSelected(true);
            selectedItem = video;

            if (data != null) {
                // The stored index is position − 1; for example, position 3 stores index 2.
                // bindData then re-reads data.getSelected() for the cover and size.
                data.setSelectedIndex(position - 1);
                bindData(data);
                if (callback != null) {
                    callback.onVideoChanged(data);
                }
            }
        }
    }

    @OnClick({R.id.video_area_bg})
    public void onClick(View v) {
        if (data != null) {
            switch (v.getId()) {
                case R.id.video_area_bg:
                    if (callback != null) {
                        callback.onVideoChanged(data);
                    }
                    break;
            }
        }
    }

    /**
     * Adds the player to the video area only if it has no parent. It then tags the player with
     * report type 3 and the selected item's position as the id, and copies the page origin from
     * the hosting activity. Playback of videoUrl starts on first load, and a loaded player that
     * isn't resumed is resumed. itemView's context must be a BaseActivity for the cast to succeed.
     */
    public void attachPlugin(VideoPlayerPlugin videoPlayerPlugin, String videoUrl) {
        if (videoPlayerPlugin != null) {
            if (videoPlayerPlugin.getParent() == null) {
                mVideoArea.addView(videoPlayerPlugin);
            }

            videoPlayerPlugin.setVideoReportType(3);
            videoPlayerPlugin.setVideoReportId(selectedItem.getPosition() + "");
            videoPlayerPlugin.setOriginModel(((BaseActivity) itemView.getContext()).getPageData(false).origin);

            // The full-screen button is hidden only on the first play, not when resuming.
            if (!videoPlayerPlugin.isLoaded()) {
                videoPlayerPlugin.setFullScrnBtnVisible(false);
                videoPlayerPlugin.play(videoUrl);
            } else if (!videoPlayerPlugin.isResumed()) {
                videoPlayerPlugin.resume();
            }
        }
    }

    /**
     * Returns the area's top offset within its parent, or 0 when the area isn't VISIBLE.
     */
    public int getVideoAreaTop() {
        if (mVideoArea.getVisibility() == View.VISIBLE) {
            return mVideoArea.getTop();
        } else {
            return 0;
        }
    }

    public int getHolderPosition() {
        return position;
    }

    public void setHolderPosition(int position) {
        this.position = position;
    }
}
