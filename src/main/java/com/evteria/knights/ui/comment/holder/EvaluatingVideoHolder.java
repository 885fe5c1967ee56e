/*
 * Shows a video entry in a comment list. bindData sizes the video area from the item's video
 * dimensions, loads a cover image and shows the play button only when a video URL exists.
 * attachPlayer later moves a player view held elsewhere into that area. It needs a prior bindData
 * because it reads the stored item. Clicks on the area go to the CommentListener given at
 * construction.
 */
package com.evteria.knights.ui.comment.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.comment.listener.CommentListener;
import com.evteria.knights.ui.comment.item.VideoItem;
import com.evteria.knights.player.view.DataNetVideoPlayBtn;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.RecyclerImageView;

public class EvaluatingVideoHolder extends BaseCommentHolder<VideoItem> {


    /**
     * Container whose layout height bindData sets and getVideoAreaHeight reports, and into which
     * attachPlayer adds the player.
     */
    @BindView(R.id.video_area)
    public ViewGroup mVideoArea;
    @BindView(R.id.video_preview)
    public RecyclerImageView videoPreview;

    @BindView(R.id.play_btn)
    DataNetVideoPlayBtn playBtn;

    private CommentListener listener;
    /**
     * Last item passed to bindData; it is null until then, and while it is null onClick and
     * attachPlayer do nothing.
     */
    private VideoItem data;

    public EvaluatingVideoHolder(View itemView, CommentListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @OnClick(R.id.video_area)
    protected void onClick(View view) {
        // Clicks that come before the first bindData, or with no listener, are ignored. A click on
        // the video area calls onVideoClick.
        if (listener != null && data != null) {
            switch (view.getId()) {
                case R.id.video_area:
                    listener.onVideoClick();
                    break;
            }
        }
    }

    @Override
    public void bindData(final VideoItem data) {
        this.data = data;
        // A zero height means the size is unknown, so the area falls back to
        // GameInfoActivity.VIDEO_HEIGHT.
        if (data.getVideo().getHeight() == 0) {
            // The height is written only when it differs, so rebinding a recycled holder to a
            // video of the same size skips requestLayout.
            if (mVideoArea.getLayoutParams().height != GameInfoActivity.VIDEO_HEIGHT) {
                mVideoArea.getLayoutParams().height = GameInfoActivity.VIDEO_HEIGHT;
                mVideoArea.requestLayout();
            }
        } else {
            if (mVideoArea.getLayoutParams().height != calcVideoHeight(data.getVideo().getWidth(), data.getVideo().getHeight())) {
                mVideoArea.getLayoutParams().height = calcVideoHeight(data.getVideo().getWidth(), data.getVideo().getHeight());
                mVideoArea.requestLayout();
            }
        }
        ImageUrlBuilder.displayImage(videoPreview, VideoImageUrls.buildImageUrl(data.getVideo().getCoverUrl(), 900), R.drawable.pic_empty_dark);
        // With no video URL the button becomes INVISIBLE rather than GONE, so it keeps its place
        // in the layout; otherwise it shows the file size.
        if (!TextUtils.isEmpty(data.getVideo().getVideoUrl())) {
            playBtn.setVisibility(View.VISIBLE);
            playBtn.setSize(data.getVideo().getFileSize());
        } else {
            playBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the dimension resource on every call, through the application context rather than the
     * item view.
     */
    public int getSpacing() {
        return KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_15);
    }

    public int getVideoAreaHeight() {
        return mVideoArea.getLayoutParams().height;
    }


    public void attachPlayer(VideoPlayerPlugin videoPlayer) {
        if (videoPlayer != null && data != null && !TextUtils.isEmpty(data.getVideo().getVideoUrl())) {
            // A view can have only one parent, so the player is removed from any previous holder
            // before it is added here.
            videoPlayer.detachFromParent();
            mVideoArea.addView(videoPlayer);
            // A player that has not loaded anything starts this item's URL, and a loaded but
            // paused one resumes; a loaded player that is already running is left alone.
            if (!videoPlayer.isLoaded()) {
                videoPlayer.play(data.getVideo().getVideoUrl());
            } else if (!videoPlayer.isResumed()) {
                videoPlayer.resume();
            }
        }
    }

    public VideoItem getData() {
        return this.data;
    }

    // scales the video height to the screen width
    private int calcVideoHeight(int width, int height) {
        // Only the zero-width case can arrive from bindData, which handles zero height itself; the
        // raw height is then used.
        if (width == 0 || height == 0) {
            return height;
        }
        // Uses integer math: a screen width of 1080 and a 1920x1080 video give 1080 * 1080 / 1920
        // = 607 after truncation.
        return (ScreenUtils.getScreenWidth() * height) / width;
    }

}
