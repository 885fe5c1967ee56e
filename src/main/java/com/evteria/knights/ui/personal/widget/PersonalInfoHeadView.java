/*
 * Header of the personal center: avatar, nickname, signature, and follower and following counts.
 * bindUser fills these from a user, and showLoginPrompt resets them for a user who is not logged
 * in. onClick opens the profile, the login screen or a relation list. The relation lists are
 * opened for the logged-in account's id, not for the bound user's.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.ui.personal.RelationListActivity;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;

public class PersonalInfoHeadView extends LinearLayout implements View.OnClickListener {
    private RecyclerImageView avatar;
    private TextView nickName;
    private TextView sign;
    private TextView fansCount;
    private TextView followCount;
    private LinearLayout infoArea;
    private View fansArea;
    private View followArea;

    /**
     * Last user passed to bindUser; may be null.
     */
    private User user;

    public PersonalInfoHeadView(Context context) {
        super(context);
        initViews();
    }

    public PersonalInfoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    private void initViews() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.wid_personal_info_head_view, this);
        avatar = (RecyclerImageView) view.findViewById(R.id.avatar);
        nickName = (TextView) view.findViewById(R.id.nick_name);
        sign = (TextView) view.findViewById(R.id.sign);
        fansCount = (TextView) view.findViewById(R.id.fans_count);
        followCount = (TextView) view.findViewById(R.id.follow_count);
        infoArea = (LinearLayout) view.findViewById(R.id.info_area);
        fansArea = view.findViewById(R.id.fans_area);
        followArea = view.findViewById(R.id.follow_area);

        // Only these three areas are wired, so onClick receives only their ids.
        infoArea.setOnClickListener(this);
        fansArea.setOnClickListener(this);
        followArea.setOnClickListener(this);
    }

    public void bindUser(User user) {
        this.user = user;
        // A null user is stored but leaves all views as they were.
        if (user != null) {
            // The avatar URL is built with size argument 2; an empty result falls back to the
            // placeholder.
            String url = ImageUrlBuilder.buildUserImageUrl(user.getAvatar(), 2);
            if (TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().setPlaceholder(avatar, R.drawable.icon_person_empty);
            } else {
                ImageLoader.getInstance().loadWithTransform(ImageUrl.create(url), avatar, new CircleCropTransformation(),R.drawable.icon_person_empty);
            }
            nickName.setText(user.getNickname());
            // Made visible again because showLoginPrompt hides it.
            sign.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(user.getSignature())) {
                sign.setText(R.string.default_sign);
            } else {
                sign.setText(user.getSignature());
            }

            // Counts are shown as plain numbers, without formatting.
            followCount.setText("" + user.getFollowCount());
            fansCount.setText("" + user.getFansCount());
        }
    }

    /**
     * Resets the header for a user who is not logged in: placeholder avatar, no signature, zero
     * counts and a tap-to-login name; the stored user stays as it was.
     */
    public void showLoginPrompt() {
        ImageLoader.getInstance().setPlaceholder(avatar, R.drawable.icon_person_empty);
        sign.setVisibility(GONE);
        fansCount.setText("0");
        followCount.setText("0");
        nickName.setText(R.string.login_click);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (v.getId()) {
            case R.id.info_area:
                // Tapping the name area opens the personal center when logged in and the login
                // screen otherwise.
                if (AccountManager2.getInstance().isLoggedIn()) {
                    intent.setClass(getContext(), PersonalCenterActivity.class);
                } else {
                    intent.setClass(getContext(), LoginActivity.class);
                }
                break;
            case R.id.follow_area:
                intent.setClass(getContext(), RelationListActivity.class);
                // Uses the account manager's id, so the list shown is the logged-in user's.
                intent.putExtra("uuid", AccountManager2.getInstance().getUuid());
                // 2: 关注列表
                intent.putExtra("intent_relation_type", 2);
                break;
            case R.id.fans_area:
                intent.setClass(getContext(), RelationListActivity.class);
                intent.putExtra("uuid", AccountManager2.getInstance().getUuid());
                // 1: 粉丝列表
                intent.putExtra("intent_relation_type", 1);
                break;
        }

        // Runs on each click; for the three wired ids the intent carries an explicit class.
        LaunchUtils.startActivity(getContext(), intent);
    }
}
