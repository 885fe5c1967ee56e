/*
 * Shows one video entry as a compact card. The constructor inflates the layout into this view and
 * caches its children, bindData fills counts, title and a description line from a VideoItem, and a
 * click opens a detail screen. The cover, play count and duration come from bindVideo, which
 * bindData calls for the viewpoint's own video or for each matching row of mixed content. The
 * bound item is kept in a field, so the click handler and getBundle read whatever was bound last.
 */
package com.evteria.knights.ui.homepage.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.push.data.GameInfo;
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
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RoundImageView;

/**
 * Description :视频
 */
public class HomePageSmallVideoItem extends BaseLinearLayout {

    /**
     * Every field below except the two counters is set in initView, which the constructor runs,
     * so the views exist before any bindData call.
     */
    private VideoItem viewpointItem;
    private RoundImageView bannerImage;
    private TextView playCountView;
    private TextView msgCountView;
    private TextView durationView;
    private TextView titleView;
    private TextView descView;
    private View contentView;
    private String bannerUrl;
    private int bannerWidth;

    /**
     * Inflation happens in the constructor, so all child views exist before bindData can run.
     */
    public HomePageSmallVideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void bindData(VideoItem viewpointItem) {
        // The item is stored before the empty check, so the click handler and getBundle always
        // refer to the latest bind. On a null or empty item the views keep the text and image of
        // the previous bind.
        this.viewpointItem = viewpointItem;
        if (viewpointItem == null || viewpointItem.isEmpty()) {
            return;
        }
        ViewpointInfo viewpoint = viewpointItem.getViewpointInfo();
        // bannerUrl must be set before bindVideo runs, because bindVideo prefers it over the
        // video's own cover.
        bannerUrl = viewpointItem.getBannerUrl();
        msgCountView.setText(TextFormatter.formatCount(viewpoint.getReplyCnt()));
        if (viewpoint.getDataType() == 3) {
            bindVideo(viewpoint.getVideoInfo());
        } else if (viewpoint.getDataType() == 12 || viewpoint.getDataType() == 13) {
            MixedContent mixedContent = viewpoint.getMixedContent();
            if (mixedContent != null && !AppUtils.isListEmpty(mixedContent.getRows())) {
                // Every content item of type 3 in every row goes through bindVideo, and each call
                // overwrites the same views, so the last such item wins. With one in the first row
                // and one in the second, the card shows the second.
                for (Horizontal horizontal : mixedContent.getRows()) {
                    if (!AppUtils.isListEmpty(horizontal.getItems())) {
                        for (ContentRow item : horizontal.getItems()) {
                            if (item.getContentType() == 3) {
                                bindVideo(item.getVideoInfo());
                            }
                        }
                    }
                }
            }
        }

        if (TextUtils.isEmpty(viewpointItem.getRecommendWords())) {
            titleView.setText(viewpoint.getTitle());
        } else {
            titleView.setText(viewpointItem.getRecommendWords());
        }

        GameInfo gameInfo = viewpoint.getGameInfo();

        // Reset to visible first, because a recycled view may still be INVISIBLE from an earlier
        // bind.
        descView.setVisibility(VISIBLE);

        // With no tags and a game, the line shows the game name; with no tags and no game it is
        // hidden but keeps its space. With tags and a game, the game name and first tag name are
        // formatted through a string resource; with tags and no game, only the first tag name is
        // shown.
        if (AppUtils.isListEmpty(viewpoint.getTagInfos())) {
            if (gameInfo != null) {
                descView.setText(gameInfo.getGameName());
            } else {
                descView.setVisibility(INVISIBLE);
            }
        } else {
            if (gameInfo != null) {
                descView.setText(getResources().getString(R.string.home_page_video_game_topic_format, gameInfo.getGameName(), viewpoint.getTagInfos().get(0).getTagName()));
            } else {
                descView.setText(viewpoint.getTagInfos().get(0).getTagName());
            }
        }
    }


    /**
     * Returns null when nothing is bound. Otherwise the report origin is the topic when topicId is
     * non-zero, so topicId 42 gives originDetail "42"; else it is the module id.
     */
    private Bundle getBundle() {
        Bundle bundle = null;
        if (viewpointItem != null) {
            bundle = new Bundle();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            if (viewpointItem.getTopicId() != 0) {
                childOriginModel.origin = "topic";
                childOriginModel.originDetail = "" + viewpointItem.getTopicId();
            } else {
                childOriginModel.origin = "video_module";
                childOriginModel.originDetail = "" + viewpointItem.getModuleId();
            }
            bundle.putParcelable("report_child_origin", childOriginModel);
            bundle.putBoolean("report_activity_layer", false);
        }
        return bundle;
    }

    private void bindVideo(ViewPointVideoInfo videoInfo) {
        if (videoInfo != null) {
            // The banner URL wins over the video cover, and either is sized to bannerWidth by
            // VideoImageUrls; the dark corner placeholder is passed to the loader alongside the
            // URL.
            ImageUrl loadImageUrl = TextUtils.isEmpty(bannerUrl) ? ImageUrl.create(VideoImageUrls.buildImageUrl(videoInfo.getCoverUrl(), bannerWidth))
                    : ImageUrl.create(VideoImageUrls.buildImageUrl(bannerUrl, bannerWidth));
            ImageLoader.getInstance().load(loadImageUrl, bannerImage, R.drawable.pic_corner_empty_dark);

            // A play count of 0 falls back to the viewpoint's view count; this reads
            // viewpointItem, which bindData has already set.
            if (videoInfo.getPlayCount() == 0) {
                playCountView.setText(TextFormatter.formatCount(viewpointItem.getViewpointInfo().getViewCount()));
            } else {
                playCountView.setText(TextFormatter.formatCount(videoInfo.getPlayCount()));
            }
            durationView.setText(TextFormatter.formatClockFull(videoInfo.getDuration(), true, false));
        }
    }

    private void initView() {
        View containerView = inflate(getContext(), R.layout.wid_home_page_video_small_banner_item, this);
        setOrientation(LinearLayout.VERTICAL);
        bannerImage = (RoundImageView) containerView.findViewById(R.id.banner);
        bannerImage.setRoundCorners(3, getResources().getDimensionPixelSize(R.dimen.main_padding_12));
        playCountView = (TextView) containerView.findViewById(R.id.play_count);
        msgCountView = (TextView) containerView.findViewById(R.id.msg_count);
        durationView = (TextView) containerView.findViewById(R.id.video_duration);
        titleView = (TextView) containerView.findViewById(R.id.title);
        contentView = containerView.findViewById(R.id.content);
        descView = (TextView) containerView.findViewById(R.id.desc);

        bannerWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_485);
        // A click on a viewpoint of data type 3 opens VideoDetailActivity with the viewpoint id
        // and the report bundle; any other type opens the comment list for that type, id and game
        // id. Nothing happens until an item with viewpoint info is bound.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewpointItem != null && viewpointItem.getViewpointInfo() != null) {
                    if (viewpointItem.getViewpointInfo().getDataType() == 3) {
                        Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                        intent.putExtra("comment_id", viewpointItem.getViewpointInfo().getViewpointId());
                        intent.putExtra("bundle_key_pass_through", getBundle());
                        LaunchUtils.startActivity(getContext(), intent);
                    } else {
                        CommentDetailListActivity.startCommentList(getContext(), viewpointItem.getViewpointInfo()
                                .getDataType(), viewpointItem.getViewpointInfo().getViewpointId(), null, getBundle(), viewpointItem.getViewpointInfo().getGameId());
                    }
                }
            }
        });
    }
}
