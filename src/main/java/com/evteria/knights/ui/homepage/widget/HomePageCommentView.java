/*
 * Body of a viewpoint card in the home feed: the comment text, the game it is about, and the reply
 * and like counters. bindData stores the viewpoint and game info that the click handlers read.
 * Clicks on the text or the reply count open the comment detail, clicks on the game open its info
 * page, and a like click sends a LikeInfo through LikeHelper. Like counts change through a
 * LikeInfo event on the default EventBus, matched by viewpoint id, and each launch carries the
 * shared pass-through bundle.
 */
package com.evteria.knights.ui.homepage.widget;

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
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.comment.presenter.LikeHelper;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.homepage.feed.ViewpointItem;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.reply.VideoDetailActivity;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.RemainderCountTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageCommentView extends LinearLayout implements View.OnClickListener {
    private RemainderCountTextView comment;
    private TextView gameName;
    private RecyclerImageView gameIcon;
    private TextView replyCount;
    private TextView likeCount;
    private ViewpointInfo viewpointInfo;
    private GameInfoData gameInfo;
    private LikeHelper likeController;
    private RoundedCornersTransformation imageOptions;
    /**
     * One bundle per view, reused for every launch. bindData writes the trace id into it only when
     * game info is present.
     */
    private Bundle passThroughBundle;

    public HomePageCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View parent = inflate(getContext(), R.layout.wid_home_page_comment_view, this);
        setOrientation(VERTICAL);

        comment = (RemainderCountTextView) parent.findViewById(R.id.comment);
        comment.setOnClickListener(this);

        gameName = (TextView) parent.findViewById(R.id.game_name);
        gameName.setOnClickListener(this);
        gameIcon = (RecyclerImageView) parent.findViewById(R.id.game_icon);
        gameIcon.setOnClickListener(this);

        replyCount = (TextView) parent.findViewById(R.id.reply_count);
        replyCount.setOnClickListener(this);
        likeCount = (TextView) parent.findViewById(R.id.like_count);
        likeCount.setOnClickListener(this);

        imageOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.view_dimen_6), 15);

        likeController = new LikeHelper();

        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);
    }

    /**
     * A null item clears the stored viewpoint and game but does not reset the views. With a
     * viewpoint but no game info, the game views and the stored trace id keep their earlier
     * values.
     */
    public void bindData(ViewpointItem item) {
        if (item == null) {
            viewpointInfo = null;
            gameInfo = null;
        } else {
            viewpointInfo = item.getViewpointInfo();
            if (viewpointInfo != null) {
                comment.setTotalCount(viewpointInfo.getWordsCnt());
                TextFormatter.setLinkedText(comment, viewpointInfo.getContent());
                updateLikeView();
                // Zero replies shows the reply label instead of a number.
                if (viewpointInfo.getReplyCnt() == 0) {
                    replyCount.setText(R.string.title_reply);
                } else {
                    replyCount.setText(TextFormatter.formatCount(viewpointInfo.getReplyCnt()));
                }

                gameInfo = item.getGameInfo();
                if (gameInfo != null) {
                    ImageLoader.getInstance().loadWithTransform(
                            ImageUrl.create(gameInfo.getCornerIcon(80)),
                            gameIcon, imageOptions, R.drawable.game_icon_empty_dark);
                    gameName.setText(gameInfo.getDisplayName());
                    passThroughBundle.putString("report_trace", item.getTraceId());
                }
            }
        }

    }

    /**
     * Three cases. Zero likes shows the like label and stays clickable. A positive count with like
     * info shows the count as selected and disables it. A positive count without like info shows
     * the count and stays clickable, so 3 likes and no like info gives a formatted 3, enabled.
     */
    private void updateLikeView() {
        if (viewpointInfo != null) {
            if (viewpointInfo.getLikeCnt() == 0) {
                likeCount.setText(R.string.title_like);
                likeCount.setSelected(false);
                likeCount.setEnabled(true);
            } else {
                if (viewpointInfo.getLikeInfo() != null) {
                    likeCount.setSelected(true);
                    likeCount.setEnabled(false);
                } else {
                    likeCount.setSelected(false);
                    likeCount.setEnabled(true);
                }
                likeCount.setText(TextFormatter.formatCount(viewpointInfo.getLikeCnt()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_name:
            case R.id.game_icon:
                onGameClick();
                break;
            case R.id.reply_count:
            case R.id.comment:
                onCommentClick();
                break;
            case R.id.like_count:
                onLikeClick();
                break;
            default:
                break;
        }
    }

    private void onLikeClick() {
        // The selected state marks an existing like, so that case only shows a toast. Signed-out
        // users go to login with the pass-through bundle.
        if (likeCount.isSelected()) {
            AppUtils.showLongToastForRes(R.string.has_like);
        } else if (!AccountManager2.getInstance().isLoggedIn()) { // 用户没登录
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.putExtra("bundle_key_pass_through", passThroughBundle);
            LaunchUtils.startActivity(getContext(), intent);
        } else if (viewpointInfo != null) {
            // The first branch already handled a selected view, so the flag passed here is 1.
            likeController.like(new LikeInfo(viewpointInfo.getViewpointId(), viewpointInfo.getDataType(), likeCount.isSelected() ? 2 : 1));
        }
    }

    private void onCommentClick() {
        if (viewpointInfo != null) {
            // Data type 8 opens the comment list by deep link with the viewpoint id and the
            // activity title string. Other types except 3 go to the comment detail list with the
            // game id.
            if (viewpointInfo.getDataType() == 8) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(String.format(
                        "knights://comment_list?dataType=%s&commentId=%s&title=%s",
                        String.valueOf(8),
                        viewpointInfo.getViewpointId(),
                        getResources().getString(R.string.activity))));
                intent.putExtra("bundle_key_pass_through", passThroughBundle);
                LaunchUtils.startActivity(getContext(), intent);
            } else if (viewpointInfo.getDataType() == 3) {// 小视频进入单独的视频详情页面
                Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                intent.putExtra("bundle_key_pass_through", passThroughBundle);
                intent.putExtra("comment_id", viewpointInfo.getViewpointId());
                LaunchUtils.startActivity(getContext(), intent);
            } else {
                CommentDetailListActivity.startCommentList(
                        getContext(),
                        viewpointInfo.getDataType(),
                        viewpointInfo.getViewpointId(),
                        null,
                        passThroughBundle,
                        viewpointInfo.getGameId());
            }
        }
    }

    private void onGameClick() {
        if (gameInfo != null) {
            // The game is opened with 0L as the second id and the shared pass-through bundle.
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, passThroughBundle);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered only while attached, so detached cards miss like events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LikeInfo likeInfo) {
        if (likeInfo != null && viewpointInfo != null) {
            // Only the card with the same viewpoint id takes the like info and adds one to the
            // count, so 0 likes becomes 1, shown selected and disabled. The refresh below runs for
            // every card that has a viewpoint, matching or not.
            if (TextUtils.equals(likeInfo.getDataId(), viewpointInfo.getViewpointId())) {
                viewpointInfo.setLikeInfo(likeInfo);
                viewpointInfo.setLikeCnt(viewpointInfo.getLikeCnt() + 1);
            }
            updateLikeView();
        }
    }
}
