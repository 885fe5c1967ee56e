/*
 * Runs the profile editing screen, which has a cover banner and rows for avatar, nickname, sex,
 * signature and phone. The activity is the passive view in this arrangement. Every tap goes to
 * PersonalEditPresenter, and the presenter pushes values back through the PersonalEditView setters
 * and shows or hides the loading view. onCreate binds the views first and only then builds the
 * presenter and hands it the launching intent, so the fields the setters use are already set. The
 * presenter also receives every resume and activity result.
 */
package com.evteria.knights.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.personal.widget.PersonalEditItem;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.YellowColorActionBar;

/**
 * 用户信息编辑页面
 */
public class PersonalEditActivity extends BaseActivity implements View.OnClickListener, PersonalEditView {
    private YellowColorActionBar actionBar;
    private RecyclerImageView coverBanner;
    private PersonalEditItem avatarEdit;
    private PersonalEditItem nickNameEdit;
    private PersonalEditItem signEdit;
    private PersonalEditItem sexEdit;
    private PersonalEditItem phoneEdit;
    private PersonalEditPresenter presenter;
    private EmptyLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        setStatusBarEnabled(false);
        setContentView(R.layout.act_personal_edit_layout);
        initViews();
        presenter = new PersonalEditPresenter(this, this);
        presenter.loadUserFromIntent(getIntent());
    }

    /**
     * Sets this activity as the click listener on the banner and on all five rows, so every tap
     * reaches presenter.onClick. The loading view gets no listener.
     */
    private void initViews() {
        coverBanner = (RecyclerImageView) findViewById(R.id.cover_banner);
        coverBanner.setOnClickListener(this);
        avatarEdit = (PersonalEditItem) findViewById(R.id.avatar_edit);
        avatarEdit.setOnClickListener(this);
        nickNameEdit = (PersonalEditItem) findViewById(R.id.nick_name_edit);
        nickNameEdit.setOnClickListener(this);
        sexEdit = (PersonalEditItem) findViewById(R.id.sex_edit);
        sexEdit.setOnClickListener(this);
        signEdit = (PersonalEditItem) findViewById(R.id.sign_edit);
        signEdit.setOnClickListener(this);
        phoneEdit = (PersonalEditItem) findViewById(R.id.phone_edit);
        phoneEdit.setOnClickListener(this);
        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
    }


    @Override
    protected View createCustomView() {
        actionBar = new YellowColorActionBar(this);
        actionBar.setTitle(R.string.personal_center);
        actionBar.setType(2);
        return actionBar;
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    public void showCover(String cover) {
        if (TextUtils.isEmpty(cover)) {
            coverBanner.setImageResource(R.drawable.personal_center_head_bg);
        } else {
            ImageLoader.getInstance()
                    .load(ImageUrl.create(cover), coverBanner, R.drawable.personal_center_head_bg);
        }
    }

    @Override
    public void setNickName(String nickName) {
        nickNameEdit.setContentText(nickName);
    }

    @Override
    public void setAvatar(String avatarUrl) {
        avatarEdit.setAvatar(avatarUrl);
    }

    @Override
    public void setSex(String sex) {
        sexEdit.setContentText(sex);
    }

    @Override
    public void setSign(String sign) {
        signEdit.setContentText(sign);
    }

    @Override
    public void showLoading() {
        loadingView.startLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.stopLoading();
    }

    @Override
    public void setPhoneEnabled(boolean enabled) {
        phoneEdit.setClickable(enabled);
    }

    @Override
    public void setPhoneClickable(boolean clickable) {
        phoneEdit.setClickable(clickable);
    }

    @Override
    public void setPhoneText(String phone) {
        phoneEdit.setContentText(phone);
    }

    @Override
    public void setPhoneIcon(int phone) {
        phoneEdit.setContentLeftDrawable(phone);
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.refresh();
    }
}
