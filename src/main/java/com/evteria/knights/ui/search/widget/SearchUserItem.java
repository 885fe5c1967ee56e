/*
 * Shows one user search result: avatar, nickname, signature, counts, certification and honor
 * badges, and a follow button that sends a follow request. bind fills the views found in
 * onFinishInflate from a UserSearchItem and keeps it in userData. bind and onResult keep the
 * isFollowed flag, the button text, its enabled state and the item's relation in step. The same
 * view can be bound to another user while a request is running, so the request callback compares
 * userData with the user captured at tap time before touching the button.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.ui.personal.request.RelationFollowTask;
import com.evteria.knights.ui.personal.model.FollowResult;
import com.evteria.knights.ui.search.model.UserSearchItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * @module 用户搜索结果Item
 */
public class SearchUserItem extends LinearLayout implements ResultListener<FollowResult> {

    private RecyclerImageView avatar;
    private TextView nickNameView;
    private TextView signView;
    private UserExtraInfoView extraInfoView;
    private TextView followButton;
    /**
     * Button and signature texts loaded from resources in onFinishInflate and used by bind and
     * onResult.
     */
    private String followText;
    private String followedText;
    private String defaultSign;
    /**
     * True once the bound user is followed, which makes a button tap do nothing.
     */
    private boolean isFollowed;

    private TextView honorNameView;
    private RecyclerImageView honorIconView;
    private ImageView certIcon;

    private UserSearchItem userData;

    public SearchUserItem(Context context) {
        super(context);
    }

    public SearchUserItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * position is not read. A null item sets userData to null and leaves all views as they were.
     */
    public void bind(UserSearchItem item, int position) {
        this.userData = item;
        if (item != null) {
            nickNameView.setText(item.getNickname());
            // An empty or null signature shows defaultSign.
            if (TextUtils.isEmpty(item.getSignature())) {
                signView.setText(defaultSign);
            } else {
                signView.setText(item.getSignature());
            }
            // The follow button is hidden when the result is the logged-in account's own uuid.
            if (item.getUuid() == AccountManager2.getInstance().getUuid()) {
                followButton.setVisibility(GONE);
            } else {
                followButton.setVisibility(VISIBLE);
                // Relation 1 means followed: the button shows followedText and is disabled. Any
                // other value allows following.
                if (item.getRelation() == 1) {
                    // 已关注状态
                    followButton.setText(followedText);
                    followButton.setEnabled(false);
                    isFollowed = true;
                } else {
                    followButton.setText(followText);
                    followButton.setEnabled(true);
                    isFollowed = false;
                }
            }
            // The avatar URL is built from uuid and avatar, cropped to a circle, with
            // icon_person_empty as the placeholder.
            ImageUrl avatarUrl = ImageUrl.create(ImageUrlBuilder.buildImageUrl(item.getUuid(), item.getAvatar(), 1));
            ImageLoader.getInstance().loadWithTransform(avatarUrl, avatar, new CircleCropTransformation(), R.drawable.icon_person_empty);
            extraInfoView.setCounts(item.getFollowers(), item.getGameCounter(), item.getViewPointCounter());

            // The badge shows only when certName is non-empty, and isCertified picks between the
            // cert_v and cert drawables.
            if (TextUtils.isEmpty(item.getCertName())) {
                certIcon.setVisibility(View.GONE);
            } else {
                certIcon.setVisibility(View.VISIBLE);
                if (item.isCertified()) {
                    certIcon.setImageResource(R.drawable.cert_v);
                } else {
                    certIcon.setImageResource(R.drawable.cert);
                }
            }

            // Honor icon and name are shown or hidden together. The icon loads with 0 as its
            // placeholder.
            if (item.getHonorInfo() == null) {
                honorIconView.setVisibility(View.GONE);
                honorNameView.setVisibility(View.GONE);
            } else {
                honorIconView.setVisibility(View.VISIBLE);
                honorNameView.setVisibility(View.VISIBLE);
                honorNameView.setText(item.getHonorInfo().getName());
                ImageUrl iconUrl = ImageUrl.create(item.getHonorInfo().getSmallPicUrl());
                ImageLoader.getInstance().load(iconUrl, honorIconView, 0);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = (RecyclerImageView) findViewById(R.id.avatar);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        signView = (TextView) findViewById(R.id.sign);
        extraInfoView = (UserExtraInfoView) findViewById(R.id.user_extra_view);
        followButton = (TextView) findViewById(R.id.follow_btn);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already-followed user ignores the tap.
                if (isFollowed) {
                    return;
                }
                // When not logged in, LoginActivity opens instead of any request being sent.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    // 未登录
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    LaunchUtils.startActivity(getContext(), intent);
                } else {
                    // 已登录
                    final UserSearchItem target = userData;
                    // Sends a follow request with 1 for the target captured at tap time. The page
                    // data is taken from getContext(), which must be a BaseActivity for the cast.
                    TaskExecutors.executeLevel2(new RelationFollowTask(
                            1,
                            target.getUuid(),
                            new ResultListener<FollowResult>() {
                                @Override
                                public void onResult(FollowResult result) {
                                    // If the same user is still bound, onResult updates the
                                    // button. If the view now shows someone else, only a success
                                    // (code 0) marks the captured target's relation as 1, so that
                                    // entry shows as followed when bound again.
                                    if (userData == target) {
                                        SearchUserItem.this.onResult(result);
                                    } else if (result != null && result.getResultCode() == 0) {
                                        target.setRelation(1);
                                    }
                                }

                                @Override
                                public void onCode(int code) {
                                    // Error codes go to onCode, which does nothing, so a failed
                                    // request leaves the button enabled.
                                    SearchUserItem.this.onCode(code);
                                }
                            },
                            ((BaseActivity) getContext()).getPageData(false)), new Void[0]);
                }
            }
        });
        followText = getResources().getString(R.string.follow);
        followedText = getResources().getString(R.string.has_follow);
        defaultSign = getResources().getString(R.string.default_sign);

        certIcon = (ImageView) findViewById(R.id.identification);
        honorNameView = (TextView) findViewById(R.id.honor_name);
        honorIconView = (RecyclerImageView) findViewById(R.id.honor_view);
    }

    @Override
    public void onResult(FollowResult result) {
        // Only result code 0 counts as success. A null result or any other code leaves the state
        // unchanged, so the user can tap again.
        if (result != null && result.getResultCode() == 0) {
            followButton.setText(followedText);
            followButton.setEnabled(false);
            isFollowed = true;
            // Recorded on the data too, so a later bind of this item shows it as followed.
            userData.setRelation(1);
        }
    }

    @Override
    public void onCode(int code) {

    }

    /**
     * position is not read, and nothing happens while unbound. Opens PersonalCenterActivity with
     * the uuid and a pass-through bundle whose report_activity_layer is false.
     */
    public void openPersonalCenter(int position) {
        if (userData != null) {
            Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
            intent.putExtra("uuid", userData.getUuid());
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            intent.putExtra("bundle_key_pass_through", bundle);
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
