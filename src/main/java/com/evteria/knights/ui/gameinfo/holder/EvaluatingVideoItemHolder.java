/*
 * Binds one video review in a game's review list. It shows the same author, score, title, like and
 * reply details as the text review, plus a video cover, a time-ago label and a play button inside
 * a fixed-height video area. Taps on the avatar, title, video area, reply and like go to one
 * onClick that forwards to the GameinfoTagListener. attachPlayer needs bindData to have set item
 * first; it adds a VideoPlayerPlugin to the video area and starts it. A tap on the player's
 * container comes back through playCallback as the same comment action as tapping the area.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag.GameinfoTagListener;
import com.evteria.knights.ui.gameinfo.holderdata.ViewpointItemData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.RecyclerImageView;

public class EvaluatingVideoItemHolder extends BaseItemHolder<ViewpointItemData> {

    @BindView(R.id.avatar)
    RecyclerImageView avatar;

    @BindView(R.id.cert)
    ImageView cert;

    @BindView(R.id.honor_view)
    RecyclerImageView mHonorView;

    @BindView(R.id.honor_name)
    TextView mHonorName;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.duration)
    TextView duration;

    @BindView(R.id.score)
    TextView score;

    @BindView(R.id.video_area)
    ViewGroup mVideoArea;

    @BindView(R.id.video_cover)
    RecyclerImageView mVideoCover;

    @BindView(R.id.ts)
    TextView mTs;

    @BindView(R.id.play_btn)
    ImageView mPlayBtn;

    @BindView(R.id.comment_title)
    TextView commentTitle;

    @BindView(R.id.reply_tv)
    TextView replyTv;

    @BindView(R.id.like_tv)
    TextView likeTv;

    @BindView(R.id.bottom_line)
    View bottomLine;

    /**
     * Set by bindData; until then onClick ignores taps and attachPlayer returns null.
     */
    private ViewpointItemData item;

    /**
     * Only the container tap is handled, and it calls onCommentAction the same way a tap on
     * video_area does; the other playback events are ignored. listener is read at call time, and
     * the constructor has set it before any player exists.
     */
    private VideoPlayerPlugin.PlayCallback playCallback = new VideoPlayerPlugin.PlayCallback() {
        @Override
        public void onVideoCompleted() {
        }

        @Override
        public void onVideoPrepared() {
        }

        @Override
        public void onVideoSeekComplete() {
        }

        @Override
        public void onBufferUpdate(int progress) {
        }

        @Override
        public void onContainerClick() {
            if (listener != null && item != null) {
                listener.onCommentAction(item.getType(), item.getViewpointId());
            }
        }
    };


    protected GameinfoTagListener listener;

    public EvaluatingVideoItemHolder(View itemView, GameinfoTagListener listener) {
        super(itemView);
        this.listener = listener;
        avatar.setBackground(null);
        mVideoArea.setBackground(null);
        itemView.setBackground(null);
        // The video area takes GameInfoActivity.VIDEO_HEIGHT, the value getVideoAreaHeight later
        // reports unless the layout params are changed.
        mVideoArea.getLayoutParams().height = GameInfoActivity.VIDEO_HEIGHT;
        mVideoArea.requestLayout();
    }


    @OnClick({R.id.avatar, R.id.comment_title, R.id.video_area, R.id.reply_tv, R.id.like_tv})
    protected void onClick(View view) {
        if (item == null || listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.avatar:
                listener.onUserClick(item.getUser().getUid());
                break;
            case R.id.comment_title:
            case R.id.video_area:
            case R.id.reply_tv:
                listener.onCommentAction(item.getType(), item.getViewpointId());
                break;
            case R.id.like_tv:
                // As in the text review, a selected like button sends type 2 and an unselected one
                // sends 1. The type is set on a copy() of the item's LikeInfo, or on a new
                // LikeInfo when the item has none.
                if (item.getLikeInfo() != null) {
                    LikeInfo info = item.getLikeInfo().copy();
                    info.setLikeType(likeTv.isSelected() ? 2 : 1);
                    listener.onLikeClick(info);
                } else {
                    listener.onLikeClick(new LikeInfo(item.getViewpointId(), item.getType(), likeTv.isSelected() ? 2 : 1));
                }
                break;
            default:
        }
    }


    @Override
    public void bindData(final ViewpointItemData data, final int position, final int total) {
        this.item = data;
        ImageUrlBuilder.displayUserImage(avatar, data.getUser().getUid(), data.getUser().getAvatarVersion());

        // The badge appears only with a certification text: cert_v for verified users, cert
        // otherwise.
        if (TextUtils.isEmpty(data.getUser().getCertDesc())) {
            cert.setVisibility(View.GONE);
        } else {
            cert.setVisibility(View.VISIBLE);
            if (data.getUser().isCertVerified()) {
                cert.setImageResource(R.drawable.cert_v);
            } else {
                cert.setImageResource(R.drawable.cert);
            }
        }
        // The honor icon and name are toggled together.
        if (data.getUser().getHonor() == null) {
            mHonorView.setVisibility(View.GONE);
            mHonorName.setVisibility(View.GONE);
        } else {
            mHonorView.setVisibility(View.VISIBLE);
            mHonorName.setVisibility(View.VISIBLE);
            mHonorName.setText(data.getUser().getHonor().getName());
            ImageLoader.getInstance().load(ImageUrl.create(data.getUser().getHonor().getSmallPicUrl()), mHonorView, 0);
        }
        //设置用户昵称
        if (!TextUtils.isEmpty(data.getUser().getNickName())) {
            name.setText(data.getUser().getNickName());
        } else {
            // With no nickname, the user id is shown as the name.
            name.setText(String.valueOf(data.getUser().getUid()));
        }

        // getPlayDuration() is scaled by 1000 before formatting, so 90 is passed as 90000.
        if (data.getPlayDuration() > 0) {
            duration.setVisibility(View.VISIBLE);
            duration.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.the_impression_after_playing), TextFormatter.formatMinutesOrHours(data.getPlayDuration() * 1000)));
        } else {
            duration.setVisibility(View.INVISIBLE);
        }
        score.setText(String.valueOf(data.getScore()));
        if (!TextUtils.isEmpty(data.getTitle())) {
            commentTitle.setVisibility(View.VISIBLE);
            commentTitle.setText(data.getTitle());
        } else {
            commentTitle.setVisibility(View.GONE);
        }

        // data.getVideo() is dereferenced without a check, so every item bound here must carry a
        // video. The cover URL goes through VideoImageUrls.buildImageUrl with argument 8, and
        // pic_empty_dark is the fallback drawable passed to the loader.
        ImageUrlBuilder.displayImage(mVideoCover, VideoImageUrls.buildImageUrl(data.getVideo().getCoverUrl(),
                8),
                R.drawable.pic_empty_dark);
        // mTs shows the review's creation time as a relative time ago.
        mTs.setText(TextFormatter.formatTimeAgo(data.getCreateTime()));

        if (data.getLikeInfo() != null) {
            likeTv.setSelected(data.getLikeInfo().getLikeType() == 1);
        } else {
            likeTv.setSelected(false);
        }
        if (data.getLikeCount() > 0) {
            likeTv.setText(TextFormatter.formatCount(data.getLikeCount()));
        } else {
            likeTv.setText(R.string.title_like);
        }
        if (data.getLikeInfo() != null) {
            replyTv.setSelected(data.getLikeInfo().getLikeType() == 1);
        } else {
            replyTv.setSelected(false);
        }
        if (data.getCommentCount() > 0) {
            replyTv.setText(TextFormatter.formatCount(data.getCommentCount()));
        } else {
            replyTv.setText(R.string.title_reply);
        }

        // The divider is hidden on the last row; for example, position 2 of total 3 hides it.
        if (position >= total - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a fixed 56.67 dp converted to pixels, independent of the video area's own height.
     */
    public int getVideoHeight() {
        return ScreenUtils.dpToPx(56.67f);
    }

    /**
     * Reads the height the constructor set in the layout params rather than the measured height,
     * so it is valid even before layout.
     */
    public int getVideoAreaHeight() {
        return mVideoArea.getLayoutParams().height;
    }

    /**
     * Returns null when no item has been bound or its video URL is empty. Otherwise each call
     * builds a new dark-list player, adds it to the video area, registers playCallback and starts
     * playback, and the caller receives that player to manage.
     */
    public VideoPlayerPlugin attachPlayer() {
        VideoPlayerPlugin videoPlayer = null;
        if (item != null && !TextUtils.isEmpty(item.getVideo().getVideoUrl())) {
            videoPlayer = new VideoPlayerPlugin(itemView.getContext());
            videoPlayer.setVideoType(VideoPlayerPlugin.VideoType.DARK_LIST);
            mVideoArea.addView(videoPlayer);
            videoPlayer.setOnVideoPlayCallBack(playCallback);
            videoPlayer.play(item.getVideo().getVideoUrl());
        }
        return videoPlayer;
    }
}
