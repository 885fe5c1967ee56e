/*
 * Renders a user's profile header and drives following from it. bindUser fills every view from a
 * User and sets isSelf by comparing the user's uuid with the logged-in account. That flag then
 * decides whether the follow button means edit profile or follow. A follow or unfollow is sent as
 * a RelationFollowTask with this view as its listener. onResult applies a successful reply to the
 * held User and redraws the follow state and fans count through updateFollowState. The follow and
 * fans areas open RelationListActivity for the bound user.
 */
package com.evteria.knights.ui.personal.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.PersonalEditActivity;
import com.evteria.knights.ui.personal.RelationListActivity;
import com.evteria.knights.ui.personal.request.RelationFollowTask;
import com.evteria.knights.ui.personal.model.FollowResult;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.widget.RecyclerImageView;

import java.text.SimpleDateFormat;

public class PersonalCenterHeadView extends FrameLayout implements View.OnClickListener, ResultListener<FollowResult> {

    private TextView nickNameView;
    private RecyclerImageView avatarView;
    private ImageView sexView;
    private TextView signView;
    private TextView likeCountView;
    private TextView followCountView;
    private TextView fansCountView;
    private View followArea;
    private View fansArea;
    private TextView certNameView;
    private TextView banView;
    private TextView followStatusView;
    private TextView knightsExamView;
    private TextView honorNameView;
    private RecyclerImageView honorView;
    /**
     * Held from bindUser onward and changed in place by onResult; the handlers that read it check
     * for null first.
     */
    private User user;
    /**
     * True when the bound user is the logged-in account; recomputed on every bindUser.
     */
    private boolean isSelf;
    private View followBtn;
    private View bothFollowBg;

    /**
     * Formats ban end times; created once in initView and reused on every bind.
     */
    private SimpleDateFormat dateFormat;

    public PersonalCenterHeadView(Context context) {
        super(context);
        initView();
    }

    public PersonalCenterHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        View view = inflate(getContext(), R.layout.wid_personal_center_head_view, this);
        nickNameView = (TextView) view.findViewById(R.id.nick_name);
        avatarView = (RecyclerImageView) view.findViewById(R.id.avatar);
        sexView = (ImageView) view.findViewById(R.id.sex);
        signView = (TextView) findViewById(R.id.sign);
        likeCountView = (TextView) view.findViewById(R.id.like_count);
        followCountView = (TextView) view.findViewById(R.id.follow_count);
        fansCountView = (TextView) view.findViewById(R.id.fans_count);
        followArea = view.findViewById(R.id.follow_area);
        followArea.setOnClickListener(this);
        fansArea = view.findViewById(R.id.fans_area);
        fansArea.setOnClickListener(this);
        certNameView = (TextView) view.findViewById(R.id.cert_name);
        banView = (TextView) view.findViewById(R.id.ban);
        followStatusView = (TextView) view.findViewById(R.id.follow_status);
        followBtn = view.findViewById(R.id.follow_btn);
        followBtn.setOnClickListener(this);
        bothFollowBg = view.findViewById(R.id.both_follow_bg);
        knightsExamView = (TextView) view.findViewById(R.id.knights_exam);
        knightsExamView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The score dialog opens only on one's own profile with a non-zero score; other
                // taps do nothing.
                if (isSelf && user!=null && user.getExamScore() != 0) {
                    String tip = isSelf ? getResources().getString(R.string.knights_exam_content, user.getExamScore() + "") :
                            getResources().getString(R.string.knights_exam_content_it, user.getExamScore() + "");
                    DialogHelper.showSimpleDialog(getContext(), tip, getResources().getString
                                    (R.string.i_see),
                            "", null);
                }
            }

        });
        honorNameView = (TextView) view.findViewById(R.id.honor_name);
        honorView = (RecyclerImageView) view.findViewById(R.id.honor_view);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");

    }

    public void bindUser(User user) {
        if (user != null) {
            isSelf = user.getUuid()==AccountManager2.getInstance().getUuid();
            this.user = user;
            nickNameView.setText(user.getNickname());
            // A sex of 1 shows the male icon; any other value, including zero, shows the female
            // icon.
            if (user.getSex() == 1) {
                sexView.setImageResource(R.drawable.male);
            } else {
                sexView.setImageResource(R.drawable.female);
            }
            if (!TextUtils.isEmpty(user.getSign())) {
                signView.setText(user.getSign());
            } else {
                signView.setText(R.string.default_sign);
            }
            // Appending an empty string turns the count into text; passing the int alone would
            // make setText look it up as a string resource id.
            likeCountView.setText(user.getLikeCount() + "");

            fansCountView.setText(user.getFansCount() + "");
            followCountView.setText(user.getFollowCount() + "");

            // An avatar id of 0 shows just the placeholder, without requesting an image.
            if (user.getAvatar() == 0) {
                ImageLoader.getInstance().setPlaceholder(avatarView, R.drawable.icon_person_empty);
            } else {
                // Own avatar URLs are built from the avatar id alone, while other users' URLs also
                // take their uuid. Both are circle-cropped with the same placeholder.
                if (isSelf) {
                    ImageLoader.getInstance().loadWithTransform(
                            ImageUrl.create(ImageUrlBuilder.buildUserImageUrl(user.getAvatar(), 2)),
                            avatarView, new CircleCropTransformation(), R.drawable.icon_person_empty);
                } else {
                    ImageLoader.getInstance().loadWithTransform(
                            ImageUrl.create(ImageUrlBuilder.buildImageUrl(user.getUuid(), user.getAvatar(), 2)),
                            avatarView, new CircleCropTransformation(), R.drawable.icon_person_empty);
                }
            }


            // On one's own profile, the follow status text becomes the edit-profile label and
            // updateFollowState is skipped, so the mutual-follow background keeps whatever
            // visibility it already had.
            if(isSelf){
                followStatusView.setText(R.string.edit_porfile);
            }else{
                updateFollowState();
            }

            if (user.isBanned()) {
                banView.setVisibility(VISIBLE);
                if (isSelf) {
                    // A ban end time of 0 shows the permanent-ban text and any other value goes
                    // through dateFormat. Only the owner sees either; others get the is_banning
                    // text.
                    if (user.getBanEndTime() == 0) {
                        banView.setText(R.string.forever_ban);
                    } else {
                        // DateFormat.format given a Long treats it as epoch milliseconds in the
                        // default time zone.
                        banView.setText(getResources().getString(R.string.ban_time, dateFormat.format
                                (user.getBanEndTime())));
                    }
                } else {
                    banView.setText(R.string.is_banning);
                }

            } else {
                banView.setVisibility(GONE);
            }

            // An empty cert type hides the badge. Otherwise the badge shows with its icon chosen
            // by isCertV, and its text is blank when the cert name is empty.
            if (TextUtils.isEmpty(user.getCertType())) {
                certNameView.setVisibility(GONE);
            } else {
                certNameView.setVisibility(VISIBLE);
                if (user.isCertV()) {
                    certNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cert_v, 0, 0, 0);
                } else {
                    certNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cert, 0, 0, 0);

                }
                if (TextUtils.isEmpty(user.getCertName())) {
                    certNameView.setText("");
                } else {
                    certNameView.setText(user.getCertName());
                }
            }

            if (user.hasExam()) {
                knightsExamView.setVisibility(VISIBLE);
            } else {
                knightsExamView.setVisibility(GONE);
            }

            // A null honor hides both the honor name and its image; otherwise the small picture is
            // loaded with 0 passed as the placeholder argument.
            if (user.getHonor() == null) {
                honorNameView.setVisibility(GONE);
                honorView.setVisibility(GONE);

            } else {
                honorNameView.setVisibility(VISIBLE);
                honorView.setVisibility(VISIBLE);
                honorNameView.setText(user.getHonor().getName());
                ImageUrl imageUrl = ImageUrl.create(user.getHonor().getSmallPicUrl());
                ImageLoader.getInstance().load(imageUrl, honorView, 0);
            }
        }
    }

    @Override
    public void onResult(FollowResult result) {
        // Only a result code of 0 is applied. A null result, any other code or an unbound user
        // leaves the header untouched, and onCode ignores codes entirely.
        if (result != null && user != null && result.getResultCode()==0) {
            // The offset is chosen from the follow state before it is flipped, so this read must
            // stay ahead of setFollowing. Example: following with 10 fans, a successful reply
            // gives not following with 9 fans; not following with 10 fans gives following with 11.
            int offset = 1;
            if (user.isFollow()) {
                offset = -1;
                AppUtils.showToastForRes(R.string.unfollow_success,Toast.LENGTH_LONG);
            } else {
                AppUtils.showToastForRes(R.string.follow_success,Toast.LENGTH_LONG);
            }
            user.setFollowing(!user.isFollow());
            user.setFansCount(user.getFansCount() + offset);
            // The mutual-follow flag comes from the server reply, not from the local follow state.
            user.setBothFollow(result.isBothFollow());
            updateFollowState();
        }
    }

    /**
     * A mutual follow hides the status text and shows the both-follow background; otherwise the
     * text shows has_follow or follow. The fans count text is also rewritten here, which is how
     * onResult's count change reaches the screen.
     */
    private void updateFollowState() {
        if(user!=null){
            if (user.isBothFollow()) {
                followStatusView.setVisibility(GONE);
                bothFollowBg.setVisibility(VISIBLE);

            }else{
                followStatusView.setVisibility(VISIBLE);
                bothFollowBg.setVisibility(GONE);
                if (user.isFollow()) {
                    followStatusView.setText(R.string.has_follow);
                } else {
                    followStatusView.setText(R.string.follow);
                }
            }
            fansCountView.setText(user.getFansCount() + "");
        }
    }

    @Override
    public void onCode(int stateCode) {

    }

    @Override
    public void onClick(View v) {
        // The intent is built up front. Only the follow and fans cases break out to the launch
        // below, and only with a bound user; every other listed case returns first.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (v.getId()){
            case R.id.back_btn:
                ((Activity) getContext()).finish();
                return;
            case R.id.follow_btn:
                requestFollow();
                return;
            case R.id.follow_area:
                if(user!=null) {
                    intent.setClass(getContext(), RelationListActivity.class);
                    intent.putExtra("uuid", user.getUuid());
                    // The follow area opens the list with relation type 2 and the fans area with
                    // type 1, each for the bound user's uuid.
                    intent.putExtra("intent_relation_type", 2);
                    break;
                }
                return;
            case R.id.fans_area:
                if(user!=null) {
                    intent.setClass(getContext(), RelationListActivity.class);
                    intent.putExtra("uuid", user.getUuid());
                    intent.putExtra("intent_relation_type", 1);
                    break;
                }
                return;
        }
        LaunchUtils.startActivity(getContext(), intent);
    }

    /**
     * Routes the follow button. On one's own profile it opens PersonalEditActivity with the user.
     * For other users it sends a guest to LoginActivity, asks for confirmation before an unfollow,
     * and otherwise follows immediately.
     */
    private void requestFollow() {
        if (user != null) {
            if (isSelf) {
                Intent intent = new Intent(getContext(), PersonalEditActivity.class);
                intent.putExtra("intent_user_info", user);
                LaunchUtils.startActivity(getContext(), intent);
            } else {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    LaunchUtils.startActivity(getContext(), intent);
                } else {
                    if (user.isFollow()) {
                        DialogHelper.showSimpleDialogRes(getContext(), R.string.confirm_unfollow,
                                android.R.string.ok, android.R.string.no, new BaseDialog
                                        .DialogClickListener() {
                            @Override
                            public void onFirst() {
                                // Action 2 is sent when the user is already followed and action 1
                                // otherwise, and both tasks report back to this view's onResult.
                                // The context must be a BaseActivity for the page-data cast to
                                // succeed.
                                RelationFollowTask relationFollowTask = new RelationFollowTask(2,
                                        user.getUuid(), PersonalCenterHeadView.this,
                                        ((BaseActivity) getContext()).getPageData(true));
                                // Runs the task through the shared executor with an empty argument
                                // array.
                                TaskExecutors.executeLevel2(relationFollowTask, new Void[0]);
                            }

                            @Override
                            public void onSecond() {

                            }

                            @Override
                            public void onDismissed() {

                            }
                        });

                    } else {
                        RelationFollowTask relationFollowTask = new RelationFollowTask
                                (1, user.getUuid(), PersonalCenterHeadView
                                        .this, ((BaseActivity) getContext()).getPageData(true));
                        TaskExecutors.executeLevel2(relationFollowTask, new Void[0]);
                    }
                }
            }
        }
    }
}
