/*
 * Renders one user comment card: a title, the commenter's avatar, name and badge, a cover image or
 * video preview, the comment text and the reply and like counts. Taps are told apart by integer
 * tags set once in the constructor: 1001 for the user images, 1002 for the comment area, 1003 for
 * the play button and 1004 for the title's right area. A listener rebuilt in each bindData routes
 * them, capturing that call's data. Video plays in a VideoPlayerPlugin owned by the holder, which
 * playVideo attaches into videoArea and stopAndRelease detaches.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.StringConstants;
import com.evteria.knights.player.view.DataNetVideoPlayBtn;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.UpItemHolderData;
import com.evteria.knights.util.ClickThrottle;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class UpItemHolder extends BaseItemHolder<UpItemHolderData> {
    /**
     * One player per holder, created in the constructor and reused across binds.
     */
    VideoPlayerPlugin player;

    @BindView(R.id.title_left)
    TextView titleLeft;

    @BindView(R.id.title_right_area)
    ViewGroup titleRightArea;

    @BindView(R.id.up_area)
    ViewGroup upArea;

    @BindView(R.id.video_area)
    ViewGroup videoArea;

    @BindView(R.id.play_btn)
    DataNetVideoPlayBtn playBtn;

    @BindView(R.id.up_area_bg)
    RecyclerImageView upAreaGg;

    @BindView(R.id.up_avatar)
    RecyclerImageView upAvatar;

    @BindView(R.id.up_name)
    TextView upName;

    @BindView(R.id.cert)
    TextView cert;

    @BindView(R.id.up_comment)
    TextView upComment;

    @BindView(R.id.up_reply_like)
    TextView upReplyLikeCnt;

    @BindView(R.id.dp_detail)
    ImageView dpDetailBtn;

    private GameInfoView callback;

    public UpItemHolder(View itemView, GameInfoView gameInfoView) {
        super(itemView);
        this.callback = gameInfoView;

        // The background image and the avatar both carry 1001, so either one opens the commenter's
        // personal center.
        upAreaGg.setTag(1001);
        upAvatar.setTag(1001);
        upArea.setTag(1002);
        playBtn.setTag(1003);
        titleRightArea.setTag(1004);

        // videoArea's height is fixed once to GameInfoActivity.VIDEO_HEIGHT, before any bind.
        ViewGroup.LayoutParams layoutParams = videoArea.getLayoutParams();
        layoutParams.height = GameInfoActivity.VIDEO_HEIGHT;
        videoArea.setLayoutParams(layoutParams);

        player = new VideoPlayerPlugin(itemView.getContext());
        player.setFullScrnBtnVisible(false);
    }

    @Override
    public void bindData(final UpItemHolderData data, int cellType, int localType) {

        // A new listener per bind captures the final data argument. setOnClickListener replaces
        // the previous bind's listener, so taps always act on the item shown.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that ClickThrottle reports as rapid are dropped, and so are all clicks
                // when no callback is set.
                if (callback == null || ClickThrottle.isRapidClick()) {
                    return;
                }
                switch ((int) v.getTag()) {
                    case 1001:
                        callback.openPersonalCenter(data.getComment().getUser().getUid());
                        break;
                    case 1002:
                        callback.updateComment(data.getComment(), 6);
                        break;
                    case 1003:
                        //播放视频
                        UpItemHolder.this.playVideo(data.getVideos().get(0).getUrl());
                        break;
                    case 1004:
                        // Acts only while the detail icon shows, which means developerId > 0.
                        if (dpDetailBtn.getVisibility() == View.VISIBLE) {
                            callback.openDeveloperPage(data.getDeveloperId());
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        upAreaGg.setOnClickListener(onClickListener);
        upAvatar.setOnClickListener(onClickListener);
        upArea.setOnClickListener(onClickListener);
        playBtn.setOnClickListener(onClickListener);
        titleRightArea.setOnClickListener(onClickListener);

        // The visibility set here is what case 1004 reads at click time.
        if (data.getDeveloperId() > 0) {
            dpDetailBtn.setVisibility(View.VISIBLE);
        } else {
            dpDetailBtn.setVisibility(View.GONE);
        }
        ImageUrlBuilder.displayUserImage(upAvatar, data.getComment().getUser().getUid(), data.getComment().getUser().getAvatar());
        //优先是空间的照片
        if (!TextUtils.isEmpty(data.getComment().getUser().getCover())) {
            videoArea.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the play button's space in the layout while only
            // the cover shows.
            playBtn.setVisibility(View.INVISIBLE);
            String url = StringConstants.emptyString;
            // A fixed parameter suffix is appended to the cover URL before it loads into the
            // background image, with pic_empty_dark passed alongside.
            url += data.getComment().getUser().getCover() + "@base@tag=imgScale&q=80&F=webp&w160";
            ImageUrlBuilder.displayImage(upAreaGg, url, R.drawable.pic_empty_dark);
        } else {
            videoArea.setVisibility(View.GONE);
        }
        //再看有没有视频
        if (data.getVideos() != null && !data.getVideos().isEmpty()) {
            videoArea.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.VISIBLE);
            // The button gets the first video's size, and only that video can be played.
            playBtn.setSize(data.getVideos().get(0).getSize());
        } else {
            playBtn.setVisibility(View.INVISIBLE);
        }

        upName.setText(data.getComment().getUser().getNickname());
        // verifyText wins over certText. For example, an empty verifyText, a set certText and
        // isVerified true show certText with cert_v. Both branches choose the icon the same way,
        // and with both texts empty the badge hides.
        if (TextUtils.isEmpty(data.getComment().getUser().getVerifyText())) {
            if (TextUtils.isEmpty(data.getComment().getUser().getCertText())) {
                cert.setVisibility(View.GONE);
            } else {
                cert.setVisibility(View.VISIBLE);
                cert.setText(data.getComment().getUser().getCertText());
                if (data.getComment().getUser().isVerified()) {
                    cert.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cert_v, 0, 0, 0);
                } else {
                    cert.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cert, 0, 0, 0);
                }
            }
        } else {
            cert.setVisibility(View.VISIBLE);
            cert.setText(data.getComment().getUser().getVerifyText());
            if (data.getComment().getUser().isVerified()) {
                cert.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cert_v, 0, 0, 0);
            } else {
                cert.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cert, 0, 0, 0);
            }
        }
        titleLeft.setText(data.getTitle());

        String text = null;
        // The full comment is preferred, and the short one is used only when the full one is
        // empty. With both empty the text view hides.
        if (!TextUtils.isEmpty(data.getComment().getComment())) {
            text = data.getComment().getComment();
        } else if (!TextUtils.isEmpty(data.getComment().getShortComment())) {
            text = data.getComment().getShortComment();
        }
        if (!TextUtils.isEmpty(text)) {
            upComment.setVisibility(View.VISIBLE);
            upComment.setText(text);
            // maxLines is set on every bind because a reused view would keep the cap from its last
            // item.
            if (data.isVideoEnabled()) {
                upComment.setMaxLines(Integer.MAX_VALUE);
            } else {
                upComment.setMaxLines(4);
            }
        } else {
            upComment.setVisibility(View.GONE);
        }
        // The reply count fills the resource's first format argument and the like count its
        // second.
        upReplyLikeCnt.setText(TextFormatter.formatResString(R.string.reply_like_cnt, data.getComment().getReplyCount(), data.getComment().getLikeCount()));
    }

    public void playVideo(String url) {
        // There are three states. If not loaded, the player is added to videoArea and starts url.
        // If loaded but not resumed, it is stopped and detached when the presenter is ready, and
        // resumed otherwise. If loaded and resumed, nothing happens.
        if (!player.isLoaded()) {
            videoArea.addView(player);
            player.play(url);
        } else if (!player.isResumed()) {
            if (player.isPresenterReady()) {
                stopAndRelease();
            } else {
                player.resume();
            }
        }
    }

    public void stopAndRelease() {
        // Detaches the player from its parent before stopping it. Being public, it lets code
        // outside the holder end playback too.
        player.detachFromParent();
        player.stop();
    }
}
