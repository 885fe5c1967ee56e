/*
 * Feed card for one video viewpoint. bindData fills the cover, play count, duration, reply count,
 * title and author from a VideoItem, and a tap opens either the video detail screen or a comment
 * list. The child views and pixel sizes are resolved in onFinishInflate, so the card must come
 * from XML inflation, the only constructor shown, before bindData is called. The feedItem and
 * position stored by bindData are later read by onItemClick and by getBundle to build the report
 * extras.
 */
package com.evteria.knights.ui.homepage.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.User;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.comment.data.ContentRow;
import com.evteria.knights.ui.comment.data.Horizontal;
import com.evteria.knights.ui.comment.data.MixedContent;
import com.evteria.knights.ui.comment.data.ViewPointVideoInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.homepage.feed.VideoItem;
import com.evteria.knights.ui.reply.VideoDetailActivity;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.RoundImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class HomePageSingleVideoItem extends BaseLinearLayout implements OnItemClickListener {
    private VideoItem feedItem;
    private int position;
    private String coverUrl;
    private RoundImageView bannerView;
    private TextView playCountView;
    private TextView msgCountView;
    private TextView videoDurationView;
    private TextView titleView;
    private RecyclerImageView avatarView;
    private TextView nickNameView;
    private View contentView;
    private CircleCropTransformation imageOptions;
    private int imageWidth;
    private int avatarSize;

    public HomePageSingleVideoItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The item and position are stored before the empty check, so a later click still sees an
     * empty or null item. A data type of 3 binds the viewpoint's own video info. Types 12 and 13
     * scan every mixed-content row and bind each content row of type 3, so when several exist the
     * last one scanned decides the card.
     */
    public void bindData(VideoItem item, int position) {
        this.feedItem = item;
        this.position = position;
        if (feedItem == null || feedItem.isEmpty()) {
            return;
        }
        coverUrl = item.getBannerUrl();
        ViewpointInfo data = item.getViewpointInfo();
        msgCountView.setText(TextFormatter.formatCount(data.getReplyCnt()));
        if (data.getDataType() == 3) {
            bindVideoInfo(data.getVideoInfo());
        } else if (data.getDataType() == 12 || data.getDataType() == 13) {
            MixedContent mixedContent = data.getMixedContent();
            if (mixedContent != null && !AppUtils.isListEmpty(mixedContent.getRows())) {
                for (Horizontal horizontal : mixedContent.getRows()) {
                    if (!AppUtils.isListEmpty(horizontal.getItems())) {
                        for (ContentRow contentRow : horizontal.getItems()) {
                            if (contentRow.getContentType() == 3) {
                                bindVideoInfo(contentRow.getVideoInfo());
                            }
                        }
                    }
                }
            }
        }
        // Non-empty recommend words replace the viewpoint title.
        if (TextUtils.isEmpty(item.getRecommendWords())) {
            titleView.setText(data.getTitle());
        } else {
            titleView.setText(item.getRecommendWords());
        }
        User user = data.getUser();
        // With no user, the avatar and nickname views are left as they are.
        if (user != null) {
            ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildImageUrl(user.getUid(), user.getSecondaryId(), avatarSize));
            ImageLoader.getInstance().loadWithTransform(imageUrl, avatarView, imageOptions, R.drawable.icon_person_empty);
            nickNameView.setText(user.getNickname());
        }
    }

    /**
     * Returns null when nothing is bound. The origin is the topic id when it is non-zero, and
     * otherwise the module id under video_module. page and report_position both get "L" plus the
     * position, for example "L3" for position 3.
     */
    private Bundle getBundle() {
        if (feedItem == null) {
            return null;
        }
        Bundle data = new Bundle();
        ChildOriginModel childOriginModel = new ChildOriginModel();
        if (feedItem.getTopicId() != 0) {
            childOriginModel.origin = "topic";
            childOriginModel.originDetail = feedItem.getTopicId() + "";
        } else {
            childOriginModel.origin = "video_module";
            childOriginModel.originDetail = feedItem.getModuleId() + "";
        }
        childOriginModel.page = "L" + position;
        data.putString("report_position", "L" + position);
        data.putParcelable("report_child_origin", childOriginModel);
        data.putBoolean("report_activity_layer", false);
        return data;
    }

    /**
     * A null video info leaves the cover, play count and duration untouched. A banner URL from the
     * feed item overrides the video's own cover, and either one is requested at imageWidth.
     */
    private void bindVideoInfo(ViewPointVideoInfo videoInfo) {
        if (videoInfo != null) {
            ImageUrl imageUrl;
            if (TextUtils.isEmpty(coverUrl)) {
                imageUrl = ImageUrl.create(VideoImageUrls.buildImageUrl(videoInfo.getCoverUrl(), imageWidth));
            } else {
                imageUrl = ImageUrl.create(VideoImageUrls.buildImageUrl(coverUrl, imageWidth));
            }
            ImageLoader.getInstance().load(imageUrl, bannerView, R.drawable.pic_corner_empty_dark);
            playCountView.setText(TextFormatter.formatCount(videoInfo.getPlayCount()));
            videoDurationView.setText(TextFormatter.formatClockFull(videoInfo.getDuration(), true, false));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerView = (RoundImageView) findViewById(R.id.banner);
        bannerView.setRoundCorners(15, getResources().getDimensionPixelSize(R.dimen.main_padding_12));
        playCountView = (TextView) findViewById(R.id.play_count);
        msgCountView = (TextView) findViewById(R.id.msg_count);
        videoDurationView = (TextView) findViewById(R.id.video_duration);
        titleView = (TextView) findViewById(R.id.title);
        avatarView = (RecyclerImageView) findViewById(R.id.avatar);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        contentView = (View) findViewById(R.id.content);
        imageOptions = new CircleCropTransformation();
        // The pixel sizes are read once here: the cover request width and the avatar size passed
        // to the image URL builder.
        imageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_420);
        avatarSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_40);
    }

    /**
     * Returns without launching when no item or no viewpoint is bound. Data type 3 opens
     * VideoDetailActivity with the viewpoint id and the report bundle. Every other type, including
     * mixed content, opens the comment list with the type, viewpoint id, report bundle and game
     * id.
     */
    @Override
    public void onItemClick(View itemView, int viewType) {
        {
            if (feedItem == null) {
                return;
            }
            if (feedItem.getViewpointInfo() == null) {
                return;
            }
            if (feedItem.getViewpointInfo().getDataType() == 3) {
                Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                intent.putExtra("comment_id", feedItem.getViewpointInfo().getViewpointId());
                intent.putExtra("bundle_key_pass_through", getBundle());
                LaunchUtils.startActivity(getContext(), intent);
            } else {
                CommentDetailListActivity.startCommentList(getContext(),
                        feedItem.getViewpointInfo().getDataType(),
                        feedItem.getViewpointInfo().getViewpointId(),
                        null,
                        getBundle(),
                        feedItem.getViewpointInfo().getGameId());
            }
        }
    }
}
