/*
 * Shows a viewpoint row's view, like and reply counts plus a pinned tag. Taps on the like and
 * reply counts turn into a like request or a jump to the matching comment screen. bind copies a
 * ViewpointCountInfo into the views and keeps it in countInfo, which both the click handler and
 * the LikeInfo event handler read. A like goes out through LikeHelper, and the row changes only
 * when a matching LikeInfo event comes back on the main thread. onFinishInflate looks up the
 * views, so it must run before bind.
 */
package com.evteria.knights.ui.viewpoint.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.presenter.LikeHelper;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.reply.VideoDetailActivity;
import com.evteria.knights.ui.viewpoint.model.ViewpointCountInfo;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewPointListCountItem extends LinearLayout implements View.OnClickListener {
    private View firstPostTag;
    private ViewpointCountInfo countInfo;
    private TextView readCount;
    private TextView likeCount;
    private TextView replyCount;
    private LikeHelper likePresenter;
    private Bundle passThroughBundle;
    private int position;
    /**
     * Applied as bottom padding on each non-null bind, so setBottomPadding must be called before
     * bind to take effect.
     */
    private int bottomPadding;

    public ViewPointListCountItem(Context context) {
        super(context);
    }

    public ViewPointListCountItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ViewpointCountInfo info, int position) {
        this.position = position;
        // A null info clears countInfo, which stops the reply jump and the like request, but the
        // views keep their previous text and state.
        if (info == null) {
            countInfo = null;
        } else {
            countInfo = info;
            //浏览量
            if (countInfo.getViewCount() == 0) {
                readCount.setVisibility(GONE);
            } else {
                readCount.setVisibility(VISIBLE);
                // Source type 3 uses the play-count string and every other type uses the
                // browse-count string. A view count of 0 hides the label.
                if (countInfo.getSourceType() == 3) {
                    readCount.setText(getResources().getString(R.string.play_count_format, TextFormatter.formatCount(info.getViewCount())));
                } else {
                    readCount.setText(getResources().getString(R.string.browse_count_format, TextFormatter.formatCount(info.getViewCount())));
                }
            }

            //点赞数
            if (info.getLikeCount() == 0) {
                likeCount.setText(R.string.title_like);
                likeCount.setSelected(false);
                likeCount.setEnabled(true);
            } else {
                if (info.isLiked()) {
                    likeCount.setSelected(true);
                    likeCount.setEnabled(false);
                } else {
                    likeCount.setSelected(false);
                    likeCount.setEnabled(true);
                }
                likeCount.setText(TextFormatter.formatCount(info.getLikeCount()));
            }

            //评论数
            if (info.getReplyCount() == 0) {
                replyCount.setText(R.string.title_reply);
            } else {
                replyCount.setText(TextFormatter.formatCount(info.getReplyCount()));
            }

            if (info.isPinned()) {
                firstPostTag.setVisibility(View.VISIBLE);
            } else {
                firstPostTag.setVisibility(View.GONE);
            }

            setPadding(0, 0, 0, bottomPadding);
        }
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        readCount = (TextView) findViewById(R.id.read_count);
        replyCount = (TextView) findViewById(R.id.reply_count);
        replyCount.setOnClickListener(this);
        likeCount = (TextView) findViewById(R.id.like_count);
        likeCount.setOnClickListener(this);
        firstPostTag = findViewById(R.id.first_post_tag);
        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);
        likePresenter = new LikeHelper();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_count:
                if (likeCount.isSelected()) {
                    AppUtils.showLongToastForRes(R.string.has_like);
                    return;
                }
                // Login is checked before countInfo, so a logged-out user is sent to login even on
                // an unbound row.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("bundle_key_pass_through", passThroughBundle);
                    LaunchUtils.startActivity(getContext(), intent);
                    return;
                }

                if (countInfo == null) {
                    return;
                }

                // getTitle() acts as the data id that the returned LikeInfo event is matched
                // against. isSelected() was false at the first check, so the third argument is 1
                // here.
                likePresenter.like(new LikeInfo(countInfo.getTitle(), countInfo.getSourceType(), !likeCount.isSelected() ? 1 : 2));
                break;
            case R.id.reply_count:
                if (countInfo == null) {
                    return;
                }
                // Type 8 opens a comment_list deep link with the name URI-encoded, and type 3
                // opens the video detail screen by comment id. Every other type opens the comment
                // list activity with null in the fourth argument and the game id last.
                if (countInfo.getSourceType() == 8) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(String.format("knights://comment_list?dataType=%s&commentId=%s&title=%s",
                            "8", countInfo.getTitle(), Uri.encode(countInfo.getName()))));
                    intent.putExtra("bundle_key_pass_through", passThroughBundle);
                    LaunchUtils.startActivity(getContext(), intent);
                } else if (countInfo.getSourceType() == 3) {
                    Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                    intent.putExtra("bundle_key_pass_through", passThroughBundle);
                    intent.putExtra("comment_id", countInfo.getTitle());
                    LaunchUtils.startActivity(getContext(), intent);
                } else {
                    CommentDetailListActivity.startCommentList(getContext(), countInfo.getSourceType(), countInfo.getTitle(),
                            null, passThroughBundle, countInfo.getGameId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. Every attached row whose
     * title equals the event's data id calls incrementCount and rebinds with its stored position,
     * which also reapplies the padding and liked state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LikeInfo likeInfo) {
        if (likeInfo != null && countInfo != null && TextUtils.equals(likeInfo.getDataId(), countInfo.getTitle())) {
            countInfo.incrementCount();
            bind(countInfo, position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed only while attached, so a like that completes after the row leaves the window
        // shows up only at its next bind.
        EventBus.getDefault().register(this);
    }

}
