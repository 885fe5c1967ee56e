/*
 * Hosts the login screen. Four provider buttons and a close button all forward their clicks to
 * LoginPresenter, which decides what each one does. The presenter calls back through the LoginView
 * methods to show or hide the loading view and to finish the activity. Three background groups
 * slide left in endless linear loops, each with a slightly different randomized duration. Resume,
 * destroy, activity results and permission results are all passed on to the presenter, which
 * onCreate builds after initViews.
 */
package com.evteria.knights.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.util.ScreenInfo;
import com.evteria.knights.widget.EmptyLoadingView;

import java.util.Random;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {

    private LoginPresenter presenter;

    private View miLoginButton;

    private View weiboLoginButton;

    private View wxLoginButton;

    private View qqLoginButton;

    private EmptyLoadingView loadingView;

    private View closeButton;

    private View firstGroup;

    private View secondGroup;

    private View thirdGroup;

    private TranslateAnimation firstAnimation;

    private TranslateAnimation secondAnimation;

    private TranslateAnimation thirdAnimation;

    /**
     * Distance in pixels each background group travels per loop.
     */
    private int groupOffset;

    @Override
    public void showLoading() {
        loadingView.startLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.stopLoading();
    }

    @Override
    public void closeLogin() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_layout);
        initViews();
        // The presenter registers itself on the event bus in its constructor, so it starts
        // receiving login results from here on.
        presenter = new LoginPresenter(this, this);
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }

    private void initViews() {
        miLoginButton = findViewById(R.id.mi_login);
        miLoginButton.setOnClickListener(this);

        weiboLoginButton = findViewById(R.id.wb_login);
        weiboLoginButton.setOnClickListener(this);

        wxLoginButton = findViewById(R.id.wx_login);
        wxLoginButton.setOnClickListener(this);

        qqLoginButton = findViewById(R.id.qq_login);
        qqLoginButton.setOnClickListener(this);

        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
        loadingView.setLoadingViewBackground(null);

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        firstGroup = findViewById(R.id.group_first);
        secondGroup = findViewById(R.id.group_second);
        thirdGroup = findViewById(R.id.group_third);

        // The groups move left by the screen's short side plus a dimen. For example, a 1080 px
        // short side plus a dimen that resolves to 440 px gives a 1520 px slide per loop.
        groupOffset = ScreenInfo.getInstance().getShortSide() + getResources().getDimensionPixelSize(R.dimen.view_dimen_440);
        initAnimations();
    }

    private void initAnimations() {
        // Seeding with the current time makes the durations differ between launches.
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        LinearInterpolator linearInterpolator = new LinearInterpolator();

        firstAnimation = new TranslateAnimation(0f, -groupOffset, 0f, 0f);
        firstAnimation.setInterpolator(linearInterpolator);
        firstAnimation.setRepeatMode(Animation.RESTART);
        firstAnimation.setRepeatCount(Animation.INFINITE);
        // nextInt(6000) gives 0 to 5999, and % 1001 folds that to 0 to 1000, so the first loop
        // lasts 5000 to 6000 ms. For example, 3500 % 1001 = 497 gives 5497 ms.
        int firstDuration = random.nextInt(6000) % 1001 + 5000;
        firstAnimation.setDuration(firstDuration);
        firstGroup.startAnimation(firstAnimation);

        secondAnimation = new TranslateAnimation(0f, -groupOffset, 0f, 0f);
        secondAnimation.setInterpolator(linearInterpolator);
        secondAnimation.setRepeatMode(Animation.RESTART);
        secondAnimation.setRepeatCount(Animation.INFINITE);
        // nextInt(800) % 401 is 0 to 400, and adding 400 makes the offset 400 to 800 ms, with its
        // sign chosen by the ternary. The second loop therefore never matches the first, and the
        // groups drift apart instead of moving in step.
        int secondDuration = firstDuration + (random.nextInt(1) % 2 == 0 ? -(random.nextInt(800) % 401 + 400) : (random.nextInt(800) % 401 + 400));
        secondAnimation.setDuration(secondDuration);
        secondGroup.startAnimation(secondAnimation);

        // The third duration is offset from the second, not the first, so the two offsets stack.
        int thirdDuration = secondDuration + (random.nextInt(1) % 2 == 0 ? -(random.nextInt(800) % 401 + 400) : (random.nextInt(800) % 401 + 400));
        thirdAnimation = new TranslateAnimation(0f, -groupOffset, 0f, 0f);
        thirdAnimation.setRepeatMode(Animation.RESTART);
        thirdAnimation.setRepeatCount(Animation.INFINITE);
        thirdAnimation.setInterpolator(linearInterpolator);
        thirdAnimation.setDuration(thirdDuration);
        thirdGroup.startAnimation(thirdAnimation);
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the presenter from the event bus happens here. The animations repeat
        // infinitely, so each one is cancelled and cleared from its view explicitly.
        presenter.onDestroy();

        firstAnimation.cancel();
        firstGroup.clearAnimation();

        secondAnimation.cancel();
        secondGroup.clearAnimation();

        thirdAnimation.cancel();
        thirdGroup.clearAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the presenter, which hands them to its provider helpers.
        if (presenter != null)
            presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The activity is passed along so that, once the permission is granted, the presenter can
        // restart the login with it.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
