/*
 * Binds one user row in a relation list and runs its follow button and honor badge. bindRelation
 * hands the model's user to bindUser, which fills the name, sign, avatar, sex, certification and
 * honor views and sets followed from the user's follow flags. A tap on the button sends a
 * RelationFollowTask with this view as its ResultListener. onResult then changes the user's flags
 * and calls bindUser again to redraw. The user, followed and honorInfo fields are shared by
 * binding, the click handlers and the callback, so onFinishInflate must run before any bind.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.model.User;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.honor.HonorDetailActivity;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.ui.personal.request.RelationFollowTask;
import com.evteria.knights.ui.personal.model.RelationUserInfoModel;
import com.evteria.knights.ui.personal.model.FollowResult;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 好友列表的每一项
 */
public class RelationListItem extends RelativeLayout implements ResultListener<FollowResult> {

    private RecyclerImageView avatarView;
    private RecyclerImageView gameIcon;
    private TextView nickName;
    private TextView sign;
    private TextView followBtn;
    private TextView gameName;
    private ImageView sexIcon;
    private View gameInfo;
    private View divider;    //分割线
    /**
     * Last bound user. It is null after binding a null model or user, and then the follow click
     * and openPersonalCenter do nothing.
     */
    private User user;
    /**
     * Mirrors the button state set in bindUser; onResult reads it to tell whether the
     * finished request was a follow or an unfollow.
     */
    private boolean followed;
    /**
     * Read once in onFinishInflate from main_padding_40 and passed to the rounded-corner transform
     * for game icons.
     */
    private int iconSize;
    private ImageView identificationIcon;
    /**
     * The honor area's click reads this, so every bind of a user overwrites it, including with
     * null.
     */
    private HonorInfoModel honorInfo;
    private View honorArea;
    private TextView honorName;
    private RecyclerImageView honorView;

    public RelationListItem(Context context) {
        super(context);
    }

    public RelationListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (RecyclerImageView) findViewById(R.id.avatar);
        gameIcon = (RecyclerImageView) findViewById(R.id.game_icon);
        nickName = (TextView) findViewById(R.id.nick_name);
        sign = (TextView) findViewById(R.id.sign);
        followBtn = (TextView) findViewById(R.id.follow_btn);
        gameName = (TextView) findViewById(R.id.game_name);
        sexIcon = (ImageView) findViewById(R.id.sex);
        gameInfo = findViewById(R.id.game_info);
        divider = findViewById(R.id.divider);
        // A logged-out user is sent to the login screen and no request is sent. For a followed
        // user the request goes out only after the dialog's first button; a user not yet followed
        // is followed at once.
        followBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    LaunchUtils.startActivity(getContext(), intent);
                } else {
                    if (user == null) {
                        return;
                    }
                    if (followed) {
                        DialogHelper.showSimpleDialogRes(getContext(), R.string.confirm_unfollow,
                                android.R.string.ok, android.R.string.no, new BaseDialog.DialogClickListener() {
                                    @Override
                                    public void onFirst() {
                                        // The first argument is 2 on this unfollow path and 1 on
                                        // the follow path below. The host context is cast to
                                        // BaseActivity for its page data, so this row must sit in
                                        // a BaseActivity or the tap throws ClassCastException.
                                        TaskExecutors.executeLevel2(new RelationFollowTask(2, user.getUuid(), RelationListItem.this,
                                                ((BaseActivity) getContext()).getPageData(true)), new Void[0]);
                                    }

                                    // Declining or dismissing the dialog leaves the follow state
                                    // as it was.
                                    @Override
                                    public void onSecond() {

                                    }

                                    @Override
                                    public void onDismissed() {

                                    }
                                });
                    } else {
                        TaskExecutors.executeLevel2(new RelationFollowTask(1, user.getUuid(), RelationListItem.this,
                                ((BaseActivity) getContext()).getPageData(true)), new Void[0]);
                    }
                }
            }
        });
        iconSize = getResources().getDimensionPixelSize(R.dimen.main_padding_40);

        honorArea = findViewById(R.id.honor_area);
        // Opens honor details with the bound honor's id; with no honor bound the tap does nothing.
        honorArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (honorInfo != null) {
                    Intent intent = new Intent(getContext(), HonorDetailActivity.class);
                    intent.putExtra("honor_id", honorInfo.getHonorId());
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });
        honorName = (TextView) findViewById(R.id.honor_name);
        honorView = (RecyclerImageView) findViewById(R.id.honor_view);
        identificationIcon = (ImageView) findViewById(R.id.identification);
    }

    /**
     * A null model clears user so later taps are ignored, but the views keep their previous
     * content.
     */
    public void bindRelation(RelationUserInfoModel model) {
        if (model == null) {
            user = null;
            return;
        }
        bindUser(model.getUser());
        // INVISIBLE rather than GONE keeps the game block's space, so rows with and without a game
        // keep the same layout.
        if (TextUtils.isEmpty(model.getGameName())) {
            gameInfo.setVisibility(View.INVISIBLE);
        } else {
            gameInfo.setVisibility(View.VISIBLE);
            String gameIconUrl = ImageUrlBuilder.buildThumbnailUrlBySize(1, model.getGameIcon());
            ImageLoader.getInstance().loadWithTransform(ImageUrl.create(gameIconUrl), gameIcon,
                    new RoundedCornersTransformation(iconSize, 15), R.drawable.game_icon_empty);
            gameName.setText(model.getGameName());
        }
    }

    /**
     * Rows are reused, so every branch sets each view it touches. Also called from onResult
     * to redraw after the local follow flags change.
     */
    private void bindUser(User user) {
        if (user == null) {
            this.user = null;
            return;
        }
        this.user = user;
        nickName.setText(this.user.getNickname());
        if (TextUtils.isEmpty(this.user.getSign())) {
            sign.setText(R.string.default_sign);
        } else {
            sign.setText(this.user.getSign());
        }
        // An avatar value of 0 sets the placeholder with no load. Any other value builds the URL
        // from the user's uuid and that avatar value.
        if (this.user.getAvatar() == 0) {
            ImageLoader.getInstance().setPlaceholder(avatarView, R.drawable.icon_person_empty);
        } else {
            ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildImageUrl(this.user.getUuid(), this.user.getAvatar(), 1)),
                    avatarView, new CircleCropTransformation(), R.drawable.icon_person_empty);
        }
        // Only sex 1 shows the male icon; every other value shows the female icon.
        if (this.user.getSex() == 1) {
            sexIcon.setImageResource(R.drawable.male);
        } else {
            sexIcon.setImageResource(R.drawable.female);
        }
        // The logged-in user's own row hides the button and leaves followed unchanged.
        if (this.user.getUuid() == AccountManager2.getInstance().getUuid()) {
            followBtn.setVisibility(GONE);
        } else {
            followBtn.setVisibility(VISIBLE);
            // Mutual follow is checked first. With both flags true the row gets the two-way
            // background and no text; with only isFollowing true it gets bg_follow and has_follow.
            // Both cases set followed to true, so a tap on either asks to unfollow.
            if (this.user.isBothFollowing()) {
                followBtn.setBackgroundResource(R.drawable.bg_two_way_attention_btn);
                followBtn.setText("");
                followed = true;
            } else {
                if (this.user.isFollowing()) {
                    followBtn.setBackgroundResource(R.drawable.bg_follow);
                    followBtn.setText(R.string.has_follow);
                    followed = true;
                } else {
                    followBtn.setBackgroundResource(R.drawable.bg_follow);
                    followBtn.setText(R.string.follow);
                    followed = false;
                }
            }
        }

        // An empty certification hides the badge; otherwise isVCertified picks between the two
        // badge images.
        if (TextUtils.isEmpty(user.getCertification())) {
            identificationIcon.setVisibility(GONE);
        } else {
            identificationIcon.setVisibility(VISIBLE);
            if (user.isVCertified()) {
                identificationIcon.setImageResource(R.drawable.cert_v);
            } else {
                identificationIcon.setImageResource(R.drawable.cert);
            }
        }

        honorInfo = user.getHonorInfo();
        if (honorInfo == null) {
            honorArea.setVisibility(GONE);
        } else {
            honorArea.setVisibility(VISIBLE);
            honorName.setText(honorInfo.getName());
            ImageUrl imageUrl = ImageUrl.create(honorInfo.getSmallPicUrl());
            ImageLoader.getInstance().load(imageUrl, honorView, 0);
        }
    }

    /**
     * position is unused; the profile is chosen by the bound user's uuid alone.
     */
    public void openPersonalCenter(int position) {
        if (user == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(getContext(), PersonalCenterActivity.class);
        intent.putExtra("uuid", user.getUuid());
        LaunchUtils.startActivity(getContext(), intent);
    }

    /**
     * Left empty, so codes reported here change nothing on the row.
     */
    @Override
    public void onCode(int ret) {

    }

    @Override
    public void onResult(FollowResult result) {
        // A null result gets no toast and no state change, so the button keeps its old look.
        if (result == null) {
            return;
        }
        // followed still holds its value from before the request, so true here means the request
        // was an unfollow. An unfollow clears both flags. A follow sets following and takes the
        // mutual flag from the result: if isBothFollow is true, the redraw below shows the two-way
        // background.
        if (followed) {
            AppUtils.showToastForRes(R.string.unfollow_success, Toast.LENGTH_LONG);
            user.setBothFollowing(false);
            user.setFollowing(false);
        } else {
            AppUtils.showToastForRes(R.string.follow_success, Toast.LENGTH_LONG);
            user.setFollowing(true);
            user.setBothFollowing(result.isBothFollow());

        }
        bindUser(user);
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }
}
