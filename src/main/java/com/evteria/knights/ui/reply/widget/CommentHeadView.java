/*
 * Renders the header of a post detail screen: the author row (avatar, nickname, signature,
 * certification badge, honor badge, follow button), then the title, publish time, play count,
 * content and like/reply counters, and optional game, activity and topic links. Child views are
 * looked up in onFinishInflate, so the view must come from a layout before bindViewpoint is
 * called. bindViewpoint stores viewpointInfo, author, honorInfo, gameInfo, activityInfo and
 * topicInfo, and the click handlers read them later. Follow clicks run a RelationFollowTask that
 * reports back to onResult, which flips the author's follow flags and redraws the button. While
 * the view is attached, LikeInfo events from the default EventBus bump the like count and redraw
 * the counters.
 */
package com.evteria.knights.ui.reply.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.model.User;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.comment.data.ActivityInfo;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ViewPointVideoInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.comment.presenter.LikeHelper;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.TopicInfo;
import com.evteria.knights.ui.honor.HonorDetailActivity;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.request.RelationFollowTask;
import com.evteria.knights.ui.personal.model.FollowResult;
import com.evteria.knights.ui.reply.VideoDetailActivity;
import com.evteria.knights.ui.reply.item.ViewpointItem;
import com.evteria.knights.widget.FolderTextView;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentHeadView extends LinearLayout implements View.OnClickListener, ResultListener<FollowResult> {
    /**
     * Set by bindAuthor from the bound post; read by the avatar and follow clicks, and its follow
     * flags are changed in place by onResult.
     */
    private User author;
    private TextView titleView;
    private TextView publishTimeView;
    private TextView playCountView;
    private FolderTextView contentView;
    private RecyclerImageView avatarView;
    private TextView nickNameView;
    private ImageView identificationView;
    private TextView summaryView;
    private TextView followStatusView;
    private View bothFollowBg;
    private View followButton;
    /**
     * Created once in onFinishInflate and reused for every avatar load, so avatars are cropped to
     * a circle.
     */
    private CircleCropTransformation avatarLoader;
    private RecyclerImageView honorImageView;
    private TextView honorNameView;
    private View honorArea;
    /**
     * Only set when the author is non-null; the honor area click opens a detail page only while
     * this is non-null.
     */
    private HonorInfoModel honorInfo;
    private TextView replyCountView;
    private TextView likeCountView;
    /**
     * Sends like requests for this post; the UI update comes from the LikeInfo event handler, not
     * from this call.
     */
    private LikeHelper likeSubmitter;
    /**
     * The post being shown, or null after a null item was bound; the like event handler changes
     * its like info and count in place.
     */
    private ViewpointInfo viewpointInfo;
    private GameInfo gameInfo;
    private TextView gameNameView;
    private TextView activityTextView;
    private ActivityInfo activityInfo;
    private TextView topicView;
    /**
     * First topic of the post or null; the topic click needs both this and gameInfo to be
     * non-null.
     */
    private TopicInfo topicInfo;
    private View activityTopicArea;
    private RecyclerImageView gameIconView;
    private TextView fromGameView;

    public CommentHeadView(Context context) {
        super(context);
    }

    public CommentHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every child lookup happens here, and the bind methods use these fields without null checks,
     * so binding before inflation finishes would fail.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.comment_title);
        publishTimeView = (TextView) findViewById(R.id.publish_time);
        playCountView = (TextView) findViewById(R.id.play_count);
        contentView = (FolderTextView) findViewById(R.id.extend_view);
        avatarView = (RecyclerImageView) findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        identificationView = (ImageView) findViewById(R.id.identification);
        honorArea = findViewById(R.id.honor_area);
        honorArea.setOnClickListener(this);
        honorNameView = (TextView) findViewById(R.id.honor_name);
        honorImageView = (RecyclerImageView) findViewById(R.id.honor_view);
        summaryView = (TextView) findViewById(R.id.summary);
        followStatusView = (TextView) findViewById(R.id.follow_status);
        followButton = findViewById(R.id.follow_btn);
        followButton.setOnClickListener(this);
        bothFollowBg = findViewById(R.id.both_follow_bg);
        activityTextView = (TextView) findViewById(R.id.activity_text);
        activityTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no activity or an empty URL the click is ignored; otherwise the URL is
                // opened as a VIEW intent through LaunchUtils.
                if (activityInfo == null || TextUtils.isEmpty(activityInfo.getActUrl())) {
                    return;
                }

                Intent action = new Intent(Intent.ACTION_VIEW);
                action.setData(Uri.parse(activityInfo.getActUrl()));
                LaunchUtils.startActivity(getContext(), action);
            }
        });
        gameIconView = (RecyclerImageView) findViewById(R.id.game_icon);
        gameIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGameInfo();
            }
        });
        gameNameView = (TextView) findViewById(R.id.game_name);
        gameNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGameInfo();
            }
        });
        topicView = (TextView) findViewById(R.id.topic);
        topicView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A game must also be bound, though only the topic id and the URL-encoded topic
                // name go into the link; for example a name "a b" is sent as "a%20b".
                if (gameInfo == null || topicInfo == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(String.format("knights://game_topic?&topicId=%1$s&topicTitle=%2$s",
                        topicInfo.getTopicId(), Uri.encode(topicInfo.getName()))));
                LaunchUtils.startActivity(getContext(), intent);
            }
        });
        replyCountView = (TextView) findViewById(R.id.reply_count);
        replyCountView.setOnClickListener(this);
        likeCountView = (TextView) findViewById(R.id.like_count);
        likeCountView.setOnClickListener(this);
        likeSubmitter = new LikeHelper();
        activityTopicArea = findViewById(R.id.activity_topic_area);
        fromGameView = (TextView) findViewById(R.id.from_game);
        avatarLoader = new CircleCropTransformation();
    }

    /**
     * Shared by the game icon and the game name; nothing happens when the post has no game.
     */
    private void openGameInfo() {
        if (gameInfo != null) {
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, null);
        }
    }

    /**
     * Binding order matters: viewpointInfo is assigned first because bindAuthor and
     * bindViewpointInfo read that field, then the game, activity and topic rows are set, and the
     * shared activity/topic area last because it depends on both. On a null item or null post only
     * the reference fields are cleared; the views keep what they showed before.
     */
    public void bindViewpoint(ViewpointItem item, int position) {
        if (item == null) {
            viewpointInfo = null;
            activityInfo = null;
            gameInfo = null;
            return;
        }

        viewpointInfo = item.getViewpointInfo();
        if (viewpointInfo == null) {
            activityInfo = null;
            gameInfo = null;
            return;
        }
        // The author row comes first, and follow, honor and certification state are all derived
        // from viewpointInfo.getUser().
        bindAuthor();
        bindViewpointInfo();

        // Stored for the game icon and name clicks and the topic click, besides driving the row
        // below.
        gameInfo = viewpointInfo.getGameInfo();

        // The "from game" label, icon and name are shown or hidden together.
        if (gameInfo == null) {
            fromGameView.setVisibility(GONE);
            gameNameView.setVisibility(GONE);
            gameIconView.setVisibility(GONE);
        } else {
            fromGameView.setVisibility(VISIBLE);
            gameIconView.setVisibility(VISIBLE);
            gameNameView.setVisibility(VISIBLE);
            gameNameView.setText(gameInfo.getGameName());
            //游戏头像
            String imageUrl = gameInfo.getIconUrl(80);
            // If the sized icon URL is empty, a thumbnail URL is built from the raw game icon
            // instead.
            ImageUrl newImageUrl = TextUtils.isEmpty(imageUrl) ?
                    ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(7, gameInfo.getGameIcon())) :
                    ImageUrl.create(imageUrl);
            ImageLoader.getInstance().load(newImageUrl, gameIconView, R.drawable.game_icon_empty_dark);
        }

        // Stored so the activity text click can open its URL.
        activityInfo = viewpointInfo.getActivityInfo();
        if (activityInfo == null) {
            activityTextView.setVisibility(GONE);
        } else {
            activityTextView.setVisibility(VISIBLE);
            activityTextView.setText(activityInfo.getName());
        }

        // Only the first topic is shown, and that same one is used by the topic click.
        List<TopicInfo> topicInfoList = viewpointInfo.getTopics();
        if (AppUtils.isListEmpty(topicInfoList)) {
            topicView.setVisibility(GONE);
            topicInfo = null;
        } else {
            topicView.setVisibility(VISIBLE);
            topicInfo = topicInfoList.get(0);
            topicView.setText(topicInfo.getName());
        }

        // The combined row hides only when neither an activity nor a topic exists, so it never
        // shows empty.
        if (activityInfo == null && topicInfo == null) {
            activityTopicArea.setVisibility(GONE);
        } else {
            activityTopicArea.setVisibility(VISIBLE);
        }
    }

    /**
     * Also called from the like event handler to refresh the counters after a like; does nothing
     * while no post is bound.
     */
    private void bindViewpointInfo() {
        if (viewpointInfo != null) {
            titleView.setText(viewpointInfo.getTitle());
            publishTimeView.setText(TextFormatter.formatTimeAgo(viewpointInfo.getCreateTime()));
            ViewPointVideoInfo videoInfo = viewpointInfo.getVideoInfo();
            // The play count appears only for posts with video info and a count above zero.
            if (videoInfo != null && videoInfo.getPlayCount() > 0) {
                playCountView.setVisibility(VISIBLE);
                playCountView.setText(getResources().getString(R.string.play_count_format,
                        TextFormatter.formatCount(videoInfo.getPlayCount())));
            } else {
                playCountView.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(viewpointInfo.getContent())) {
                contentView.setVisibility(VISIBLE);
                contentView.setText(viewpointInfo.getContent());
            } else {
                contentView.setVisibility(GONE);
            }

            // With zero likes the label text is shown and liking is allowed. With likes, an
            // attached LikeInfo makes the view selected and disabled; onClick reads the selected
            // state to show the "already liked" toast instead of submitting again.
            if (viewpointInfo.getLikeCnt() == 0) {
                likeCountView.setText(R.string.title_like);
                likeCountView.setSelected(false);
                likeCountView.setEnabled(true);
            } else {
                if (viewpointInfo.getLikeInfo() != null) {
                    likeCountView.setSelected(true);
                    likeCountView.setEnabled(false);
                } else {
                    likeCountView.setSelected(false);
                    likeCountView.setEnabled(true);
                }
                likeCountView.setText(TextFormatter.formatCount(viewpointInfo.getLikeCnt()));
            }

            // Zero replies shows the reply label instead of the number.
            if (viewpointInfo.getReplyCnt() == 0) {
                replyCountView.setText(R.string.title_reply);
            } else {
                replyCountView.setText(TextFormatter.formatCount(viewpointInfo.getReplyCnt()));
            }
        }
    }

    /**
     * Fills the author row and stores author and honorInfo; when the post has no user, author is
     * set to null and the row keeps its earlier content.
     */
    private void bindAuthor() {
        if (viewpointInfo != null) {
            author = viewpointInfo.getUser();
            if (author != null) {
                ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildImageUrl(author.getUuid(),
                        author.getAvatar(), 1)), avatarView, avatarLoader, R.drawable.icon_person_empty);
                nickNameView.setText(author.getNickname());
                summaryView.setText(author.getSignature());
                // On the logged-in user's own post the follow button is hidden, so a user cannot
                // follow themselves.
                if (author.getUuid() == AccountManager2.getInstance().getUuid()) {
                    followButton.setVisibility(GONE);
                } else {
                    followButton.setVisibility(VISIBLE);
                    bindFollowStatus();
                }
                // The badge appears only when a certification name exists; isCertV chooses between
                // the two drawables.
                if (TextUtils.isEmpty(author.getCertName())) {
                    identificationView.setVisibility(GONE);
                } else {
                    identificationView.setVisibility(VISIBLE);
                    if (author.isCertV()) {
                        identificationView.setImageResource(R.drawable.cert_v);
                    } else {
                        identificationView.setImageResource(R.drawable.cert);
                    }
                }

                // 勋章
                honorInfo = author.getHonorInfo();
                if (honorInfo == null) {
                    honorArea.setVisibility(GONE);
                } else {
                    honorArea.setVisibility(VISIBLE);
                    honorNameView.setText(honorInfo.getName());
                    final ImageUrl honorUrl = ImageUrl.create(honorInfo.getSmallPicUrl());
                    ImageLoader.getInstance().load(honorUrl, honorImageView, 0);
                }
            }
        }
    }

    /**
     * A mutual follow shows only the mutual background; otherwise the text shows either the
     * followed label or the follow label. Called from bindAuthor and again from onResult after a
     * follow change.
     */
    private void bindFollowStatus() {
        if (author.isBothFollow()) {
            followStatusView.setVisibility(GONE);
            bothFollowBg.setVisibility(VISIBLE);
        } else {
            followStatusView.setVisibility(VISIBLE);
            bothFollowBg.setVisibility(GONE);
            if (author.isFollowed()) {
                followStatusView.setText(R.string.has_follow);
            } else {
                followStatusView.setText(R.string.follow_plus);
            }
        }
    }

    /**
     * Handles the avatar, follow button, honor area, reply count and like count, which are the
     * views given this listener in onFinishInflate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                if (author != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(String.format("knights://personal_center?uuid=%1$s", author.getUuid())));
                    LaunchUtils.startActivity(getContext(), intent);
                }
                break;
            case R.id.follow_btn:
                onFollowClick();
                break;
            case R.id.honor_area:
                if (honorInfo != null) {
                    Intent intent = new Intent(getContext(), HonorDetailActivity.class);
                    intent.putExtra("honor_id", honorInfo.getHonorId());
                    LaunchUtils.startActivity(getContext(), intent);
                }
                break;
            case R.id.reply_count:
                // Reply clicks route by data type: 8 opens the comment list by link with the
                // activity name as title (empty when there is no activity), 3 opens the video
                // detail page, and any other type opens CommentDetailListActivity with the post
                // and game ids.
                if (viewpointInfo == null) {
                    return;
                }

                // 活动话题
                if (viewpointInfo.getDataType() == 8) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(String.format("knights://comment_list?dataType=%s&commentId=%s&title=%s",
                            "8", viewpointInfo.getViewpointId(),
                            viewpointInfo.getActivityInfo() == null ? "" : Uri.encode(viewpointInfo.getActivityInfo().getName()))));
                    LaunchUtils.startActivity(getContext(), intent);
                    return;
                }

                // 视频帖子
                if (viewpointInfo.getDataType() == 3) {
                    Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                    intent.putExtra("comment_id", viewpointInfo.getViewpointId());
                    LaunchUtils.startActivity(getContext(), intent);
                    return;
                }

                // 普通帖子
                CommentDetailListActivity.startCommentList(getContext(), 1,
                        viewpointInfo.getViewpointId(), null, null, viewpointInfo.getGameId());
                break;
            case R.id.like_count:
                // A selected like view means the post is already liked, so only a toast is shown.
                // Otherwise a logged-out user is sent to login, and a logged-in user submits a
                // like with the post id and its data type.
                if (likeCountView.isSelected()) {
                    AppUtils.showLongToastForRes(R.string.has_like);
                } else {
                    if (!AccountManager2.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        LaunchUtils.startActivity(getContext(), intent);
                        return;
                    }
                    if (viewpointInfo != null) {
                        likeSubmitter.like(new LikeInfo(viewpointInfo.getViewpointId(), viewpointInfo.getDataType(),
                                likeCountView.isSelected() ? 2 : 1));
                    }
                }
                break;
        }
    }

    /**
     * Requires login. An already followed author needs confirmation, and only the OK button runs
     * the task with 2; otherwise the task runs at once with 1. Both paths cast the context to
     * BaseActivity for page data, so this view must be hosted in a BaseActivity.
     */
    private void onFollowClick() {
        if (author != null) {
            if (!AccountManager2.getInstance().isLoggedIn()) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                LaunchUtils.startActivity(getContext(), intent);
                return;
            }
            if (author.isFollowed()) {
                DialogHelper.showSimpleDialogRes(getContext(),
                        R.string.confirm_unfollow, android.R.string.ok, android.R.string.no,
                        new BaseDialog.DialogClickListener() {
                            @Override
                            public void onFirst() {
                                TaskExecutors.executeLevel2(new RelationFollowTask(2,
                                        author.getUuid(), CommentHeadView.this, ((BaseActivity) getContext()).getPageData(true)));
                            }

                            @Override
                            public void onSecond() {

                            }

                            @Override
                            public void onDismissed() {

                            }
                        });
            } else {
                TaskExecutors.executeLevel2(new RelationFollowTask(1,
                        author.getUuid(), CommentHeadView.this, ((BaseActivity) getContext()).getPageData(true)));
            }
        }
    }

    /**
     * A null result, a missing author or a non-zero result code leaves everything unchanged. On
     * success the following flag is inverted locally, the mutual flag is taken from the server
     * result, and the button is redrawn.
     */
    @Override
    public void onResult(FollowResult result) {
        if (result != null) {
            if (author != null && result.getResultCode() == 0) {
                // The message flag is chosen from the state before the toggle, so it must come
                // before setFollowing.
                if (author.isFollowed()) {
                    AppUtils.showToastForRes(R.string.unfollow_success, Toast.LENGTH_LONG);
                } else {
                    AppUtils.showToastForRes(R.string.follow_success, Toast.LENGTH_LONG);
                }
                author.setFollowing(!author.isFollowing());
                author.setBothFollow(result.isBothFollow());
                bindFollowStatus();
            }
        }
    }

    /**
     * Bare result codes are ignored; only onResult changes the UI.
     */
    @Override
    public void onCode(int resultCode) {
    }

    /**
     * Delivered on the main thread, so it can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LikeInfo likeInfo) {
        if (likeInfo == null || viewpointInfo == null) {
            return;
        }

        // Only an event for this post counts. It stores the LikeInfo and adds one, so a count of 4
        // becomes 5 and the like view is redrawn selected and disabled.
        if (TextUtils.equals(likeInfo.getDataId(), viewpointInfo.getViewpointId())) {
            if (viewpointInfo != null) {
                viewpointInfo.setLikeInfo(likeInfo);
                viewpointInfo.setLikeCnt(viewpointInfo.getLikeCnt() + 1);
                bindViewpointInfo();
            }
        }
    }

    /**
     * Pairs with the registration in onAttachedToWindow so a detached view stops receiving like
     * events.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers while on screen, so like events reach only attached headers.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }
}
