/*
 * Header row of a viewpoint card in the home feed: it shows the author's avatar, nickname, play
 * time, score and honor, plus a follow button. bindData fills the views and keeps the item,
 * viewpoint and user as shared state for the click and result handlers. A follow click runs a
 * RelationFollowTask whose result comes back through onResult. On success the card flips its own
 * follow state and posts a HomePageInfo event, so other attached cards by the same author update
 * too. EventBus registration follows window attach and detach, so only attached cards receive the
 * event.
 */
package com.evteria.knights.ui.homepage.widget;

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
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.User;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.ui.homepage.HomePageInfo;
import com.evteria.knights.ui.homepage.feed.ViewpointItem;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.model.FollowResult;
import com.evteria.knights.ui.personal.request.RelationFollowTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageCommentHeadView extends LinearLayout implements View.OnClickListener, ResultListener<FollowResult> {
    private RecyclerImageView avatar;
    private TextView nickName;
    private TextView playTime;
    private StarBar scoreBar;
    private View followButton;
    private TextView followStatus;
    private ImageView bothFollowBg;
    private RecyclerImageView honorView;
    private TextView recommendIdentity;
    private ViewpointInfo viewpointInfo;
    private User user;
    /**
     * Kept for the click and event handlers. Whenever user and viewpointInfo are both non-null,
     * this is non-null too, since bindData only sets them from a non-null item.
     */
    private ViewpointItem followItem;
    private CircleCropTransformation displayOptions;

    public HomePageCommentHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The children exist as soon as the constructor returns, so bindData may be called any
        // time after construction.
        initViews();
    }

    private void initViews() {
        View parent = inflate(getContext(), R.layout.wid_home_page_comment_head_view, this);
        setOrientation(VERTICAL);

        avatar = (RecyclerImageView) parent.findViewById(R.id.avatar);
        avatar.setOnClickListener(this);

        nickName = (TextView) parent.findViewById(R.id.nick_name);

        playTime = (TextView) parent.findViewById(R.id.play_time);
        scoreBar = (StarBar) parent.findViewById(R.id.score);
        followButton = parent.findViewById(R.id.follow_btn);
        followButton.setOnClickListener(this);
        followStatus = (TextView) parent.findViewById(R.id.follow_status);
        bothFollowBg = (ImageView) parent.findViewById(R.id.both_follow_bg);
        honorView = (RecyclerImageView) parent.findViewById(R.id.honor_view);

        recommendIdentity = (TextView) parent.findViewById(R.id.recommend_identity);

        displayOptions = new CircleCropTransformation();
    }

    /**
     * A null item clears the stored state but leaves the views showing the previous author. The
     * views are only updated when both the viewpoint and its user are present.
     */
    public void bindData(ViewpointItem item) {
        this.followItem = item;
        if (item == null) {
            viewpointInfo = null;
            user = null;
        } else {
            viewpointInfo = item.getViewpointInfo();
            if (viewpointInfo != null) {
                user = viewpointInfo.getUser();
                if (user != null) {
                    ImageLoader.getInstance().loadWithTransform(
                            ImageUrl.create(ImageUrlBuilder.buildImageUrl(user.getUuid(), user.getAvatar(), 1)),
                            avatar, displayOptions, R.drawable.icon_person_empty);

                    nickName.setText(user.getNickname());

                    // The follow button is hidden on the signed-in user's own viewpoints, so the
                    // follow click cannot reach them.
                    if (user.getUuid() == AccountManager2.getInstance().getUuid()) {
                        followButton.setVisibility(GONE);
                    } else {
                        followButton.setVisibility(VISIBLE);
                        updateFollowView();
                    }

                    // Zero shows a fixed no-time string. Otherwise the duration is multiplied by
                    // 1000 before formatting, so 90 becomes 90000.
                    if (viewpointInfo.getPlayDuration() == 0) {
                        playTime.setText(R.string.home_page_play_no_time);
                    } else {
                        playTime.setText(getResources().getString(R.string.home_page_play_time,
                                TextFormatter.formatMinutesOrHours(viewpointInfo.getPlayDuration() * 1000)));
                    }

                    scoreBar.setScore(viewpointInfo.getScore());

                    // With honor info, the icon is shown and the recommend text names the honor.
                    // Without it, the icon is hidden and a default recommend string is used.
                    HonorInfoModel honorInfo = user.getHonorInfo();
                    if (honorInfo != null) {
                        honorView.setVisibility(View.VISIBLE);
                        ImageUrl iconImageUrl = ImageUrl.create(honorInfo.getSmallPicUrl());
                        ImageLoader.getInstance().load(iconImageUrl, honorView, 0);
                        recommendIdentity.setText(getResources().getString(R.string.view_point_recommend, honorInfo.getName()));
                    } else {
                        recommendIdentity.setText(R.string.knights_recommend);
                        honorView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * A mutual follow hides the text and shows a background image instead. Otherwise the text
     * reads followed or follow. Nothing changes if no item is bound.
     */
    private void updateFollowView() {
        if (followItem != null) {
            if (followItem.isBothFollowing()) {
                followStatus.setVisibility(GONE);
                bothFollowBg.setVisibility(VISIBLE);
            } else {
                followStatus.setVisibility(VISIBLE);
                bothFollowBg.setVisibility(GONE);
                if (followItem.isFollowing()) {
                    followStatus.setText(R.string.has_follow);
                } else {
                    followStatus.setText(R.string.follow);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                if (user != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // Opens the author's personal center through a deep link that carries the
                    // uuid.
                    intent.setData(Uri.parse(String.format("knights://personal_center?uuid=%1$s", String.valueOf(user.getUuid()))));

                    LaunchUtils.startActivity(getContext(), intent);
                }
                break;
            case R.id.follow_btn:
                onFollowClick();
                break;
            default:
                break;
        }
    }


    /**
     * Needs both a bound user and a bound item. Signed-out users are sent to login and no follow
     * request is made. Unfollowing asks for confirmation first and passes 2 to the task, while
     * following passes 1 without asking.
     */
    private void onFollowClick() {
        if (user != null && followItem != null) {
            if (!AccountManager2.getInstance().isLoggedIn()) { // 用户没登录
                Intent intent = new Intent(getContext(), LoginActivity.class);
                LaunchUtils.startActivity(getContext(), intent);
            } else {
                if (followItem.isFollowing()) {// 当前状态已经关注
                    DialogHelper.showOkCancelDialogRes(getContext(),
                            R.string.confirm_unfollow,
                            android.R.string.ok,
                            android.R.string.no,
                            new BaseDialog.DialogClickListener() {
                                @Override
                                public void onFirst() {
                                    // The view's context must be a BaseActivity, because it is
                                    // cast to one to get the page data. This view is passed as the
                                    // result listener.
                                    TaskExecutors.executeLevel2(new RelationFollowTask(2, user.getUuid(), HomePageCommentHeadView.this, ((BaseActivity) getContext()).getPageData(true)));
                                }

                                @Override
                                public void onSecond() {

                                }

                                @Override
                                public void onDismissed() {

                                }
                            });
                } else {
                    TaskExecutors.executeLevel2(new RelationFollowTask(1, user.getUuid(), this, ((BaseActivity) getContext()).getPageData(true)));
                }
            }
        }
    }

    @Override
    public void onResult(FollowResult result) {
        if (result != null && followItem != null) {
            if (result.getResultCode() == 0) {
                // The toast is chosen from the state before the flip, so a card that was following
                // reports unfollow success.
                if (followItem.isFollowing()) {
                    AppUtils.showToastForRes(R.string.unfollow_success, Toast.LENGTH_LONG);
                } else {
                    AppUtils.showToastForRes(R.string.follow_success, Toast.LENGTH_LONG);
                }
                // Only result code 0 changes state. Any other code, or a null result, leaves the
                // button as it was.
                followItem.setFollowing(!followItem.isFollowing());
                followItem.setBothFollowing(result.isBothFollow());
                updateFollowView();
                // post the follow
                if (user != null && viewpointInfo != null) {
                    // Cards for other viewpoints by the same author pick this up in
                    // onEventMainThread and flip their own state.
                    EventBus.getDefault().post(new HomePageInfo(viewpointInfo.getViewpointId(), result, user.getUuid()));
                }
            }
        }
    }

    @Override
    public void onCode(int errorCode) {
        // do nothing
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so a card that is off screen misses events and keeps its
        // old follow state until it is bound again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomePageInfo homePageInfo) {
        if (homePageInfo != null) {
            if (user != null && viewpointInfo != null) {
                // Matching is by author uuid. For example, with two cards by the same author
                // holding viewpoint ids A and B, a success on A makes B flip its own follow flag.
                if (homePageInfo.getUuid() == user.getUuid()) {
                    // The card that sent the event has already toggled in onResult. Skipping
                    // its own viewpoint id stops a second toggle that would undo it.
                    if (!TextUtils.equals(viewpointInfo.getViewpointId(), homePageInfo.getViewpointId())) {
                        FollowResult result = homePageInfo.getFollowResult();
                        if (result.getResultCode() == 0) {
                            // This flips the flag rather than copying it, so it relies on this
                            // card's flag matching the sender's before the change.
                            followItem.setFollowing(!followItem.isFollowing());
                            followItem.setBothFollowing(result.isBothFollow());
                            updateFollowView();
                        }
                    }
                }
            }

        }
    }
}
