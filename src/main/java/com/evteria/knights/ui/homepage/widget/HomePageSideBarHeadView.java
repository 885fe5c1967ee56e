/*
 * Header for the side bar that shows either a login prompt or a profile card. The card holds the
 * cover, avatar, nickname, follow and fan counts, and the exam and honor badges, chosen by login
 * state and whether user info is loaded. refresh applies that state: the owner calls it, and it
 * also runs on every account change or status event received while the view is attached. Taps open
 * the profile, login, relation list or QR scanner screens. Five quick taps on the cover open the
 * debug page, using a main-looper handler, a counter and a reset task that onClick and the detach
 * hook share.
 */
package com.evteria.knights.ui.homepage.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountEventPoster;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.ui.personal.RelationListActivity;
import com.evteria.knights.ui.qrcode.CaptureActivity;
import com.evteria.knights.ui.setting.DebugActivity;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.RecyclerImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomePageSideBarHeadView extends FrameLayout implements View.OnClickListener {
    private RecyclerImageView coverBanner;
    private RecyclerImageView avatarView;
    private TextView nickNameView;
    private View followAreaView;
    private View fansAreaView;
    private TextView followCountView;
    private TextView fansCountView;
    private View qrCodeView;
    private View loginAreaView;
    private View noLoginAreaView;
    private View loginBtnView;
    private int imageWidth;
    private View knightsExamView;
    private View honorAreaView;
    private RecyclerImageView honorImageView;
    private TextView honorNameView;
    private CircleCropTransformation imageOptions;


    public HomePageSideBarHeadView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HomePageSideBarHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The header has a fixed height from view_dimen_540. imageWidth uses the same view_dimen_912
     * as the side bar's width and is the width the cover image is requested at.
     */
    private void initViews() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.view_dimen_540));
        setLayoutParams(layoutParams);
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.wid_knights_home_side_bar_head_view, this);

        coverBanner = (RecyclerImageView) viewRoot.findViewById(R.id.cover_banner);
        coverBanner.setOnClickListener(this);
        avatarView = (RecyclerImageView) viewRoot.findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        nickNameView = (TextView) viewRoot.findViewById(R.id.nick_name);
        followAreaView = (View) viewRoot.findViewById(R.id.follow_area);
        followAreaView.setOnClickListener(this);
        fansAreaView = (View) viewRoot.findViewById(R.id.fans_area);
        fansAreaView.setOnClickListener(this);
        followCountView = (TextView) viewRoot.findViewById(R.id.follow_count);
        fansCountView = (TextView) viewRoot.findViewById(R.id.fans_count);
        qrCodeView = (View) findViewById(R.id.qr_code);
        qrCodeView.setOnClickListener(this);

        loginAreaView = (View) viewRoot.findViewById(R.id.login_area);
        noLoginAreaView = (View) viewRoot.findViewById(R.id.no_login_area);
        loginBtnView = (View) viewRoot.findViewById(R.id.login_btn);
        loginBtnView.setOnClickListener(this);

        knightsExamView = (View) findViewById(R.id.knights_exam);
        // Does nothing when user info is missing or the exam score is 0. Otherwise it shows the
        // score in a dialog with one "i see" button and an empty second label.
        knightsExamView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = MyUserInfoManager.getInstance().getUser();
                if (user == null || user.getExamScore() == 0) {
                    return;
                }
                String content = getResources().getString(R.string.knights_exam_content, user.getExamScore() + "");
                DialogHelper.showNormalDialog(getContext(), content,
                        getResources().getString(R.string.i_see),
                        "", null);
            }
        });

        honorAreaView = (View) findViewById(R.id.honor_area);
        honorNameView = (TextView) findViewById(R.id.honor_name);
        honorImageView = (RecyclerImageView) findViewById(R.id.honor_view);

        imageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_912);
        imageOptions = new CircleCropTransformation();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Account events can trigger refresh only between this call and the unregister in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Drops any pending counter reset so resetClickTask does not run after the view is
        // detached.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Two cases show the login prompt: no account logged in, or logged in but user info not loaded
     * yet. In both, the bitmap and the drawable are cleared so that only the un-login background
     * shows on the cover.
     */
    public void refresh() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            loginAreaView.setVisibility(GONE);
            noLoginAreaView.setVisibility(VISIBLE);
            coverBanner.setImageBitmap(null);
            coverBanner.setImageDrawable(null);
            coverBanner.setBackgroundResource(R.drawable.side_bar_un_login_bg);
        } else {
            User user = MyUserInfoManager.getInstance().getUser();
            if (user == null) {
                loginAreaView.setVisibility(GONE);
                noLoginAreaView.setVisibility(VISIBLE);
                coverBanner.setImageBitmap(null);
                coverBanner.setImageDrawable(null);
                coverBanner.setBackgroundResource(R.drawable.side_bar_un_login_bg);
                return;
            }
            loginAreaView.setVisibility(VISIBLE);
            noLoginAreaView.setVisibility(GONE);
            nickNameView.setText(user.getNickname());
            // The cover is requested at imageWidth when the user has one; otherwise only the head
            // background placeholder is set.
            if (!TextUtils.isEmpty(user.getCoverPhoto())) {
                ImageUrl imageUrl = ImageUrl.create(VideoImageUrls.buildImageUrl(user.getCoverPhoto(), imageWidth));
                ImageLoader.getInstance().load(imageUrl, coverBanner, R.drawable.personal_center_head_bg);
            } else {
                ImageLoader.getInstance().setPlaceholder(coverBanner, R.drawable.personal_center_head_bg);
            }
            // The avatar is loaded through the circle-crop transform only when the secondary id is
            // non-zero. A zero id gets the empty-person placeholder.
            if (0 != user.getSecondaryId()) {
                ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildUserImageUrl(user.getSecondaryId(), 2));
                ImageLoader.getInstance().loadWithTransform(imageUrl, avatarView, imageOptions, R.drawable.icon_person_empty);
            } else {
                ImageLoader.getInstance().setPlaceholder(avatarView, R.drawable.icon_person_empty);
            }
            followCountView.setText("" + user.getFollowCount());
            fansCountView.setText("" + user.getFansCount());
            // hasHonor becomes true when the exam is passed or when honor info exists, and it
            // selects the smaller top padding. For example, a passed exam with no honor info gives
            // padding main_padding_66, and neither gives main_padding_107.
            boolean hasHonor = false;
            if (user.isExamPassed()) {
                hasHonor = true;
                knightsExamView.setVisibility(VISIBLE);
            } else {
                knightsExamView.setVisibility(GONE);
            }
            if (user.getHonorInfo() == null) {
                honorAreaView.setVisibility(GONE);
            } else {
                hasHonor = true;
                honorAreaView.setVisibility(VISIBLE);
                honorNameView.setText(user.getHonorInfo().getName());
                ImageUrl imageUrl = ImageUrl.create(user.getHonorInfo().getSmallPicUrl());
                ImageLoader.getInstance().load(imageUrl, honorImageView, 0);
            }

            if (hasHonor) {
                loginAreaView.setPadding(getResources().getDimensionPixelSize(R.dimen.main_padding_40),
                        getResources().getDimensionPixelSize(R.dimen.main_padding_66), 0, 0);
            } else {
                loginAreaView.setPadding(getResources().getDimensionPixelSize(R.dimen.main_padding_40),
                        getResources().getDimensionPixelSize(R.dimen.main_padding_107), 0, 0);
            }
        }
    }

    /**
     * Without a thread mode, EventBus calls this on the thread that posted the event. Both account
     * events simply re-run refresh, and a null event is ignored.
     */
    @Subscribe
    public void onEvent(AccountEventPoster.AccountChangeEvent data) {
        if (null != data) {
            refresh();
        }
    }

    @Subscribe
    public void onEvent(AccountEventPoster.AccountStatusEvent data) {
        if (null != data) {
            refresh();
        }
    }

    /**
     * Most cases only set up the shared intent and fall through to the single launch at the end.
     * The cover case returns early, and so does the QR case when the permission check returns
     * true.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (v.getId()) {
            case R.id.cover_banner:
                // five quick taps on the cover open the debug page
                handler.removeCallbacks(resetClickTask);
                clickCount++;
                if (clickCount >= 5) {
                    clickCount = 0;
                    DebugActivity.openActivity(getContext());
                    return;
                }
                handler.postDelayed(resetClickTask, 500);
                return;
            case R.id.avatar:
                intent.setClass(getContext(), PersonalCenterActivity.class);
                break;
            case R.id.login_btn:
                intent.setClass(getContext(), LoginActivity.class);
                break;
            case R.id.follow_area:
                intent.setClass(getContext(), RelationListActivity.class);
                // The follow and fan areas open the same relation list for the current account's
                // uuid and differ only in the relation type extra: 2 for follows, 1 for fans.
                intent.putExtra("uuid", AccountManager2.getInstance().getUuid());
                intent.putExtra("intent_relation_type", 2);
                break;
            case R.id.fans_area:
                intent.setClass(getContext(), RelationListActivity.class);
                intent.putExtra("uuid", AccountManager2.getInstance().getUuid());
                intent.putExtra("intent_relation_type", 1);
                break;
            case R.id.qr_code:
                // The scanner is launched only when checkPermissions returns false for camera,
                // storage write and phone state with request code 1. A true result returns without
                // launching.
                if (PermissionHelper.checkPermissions(getContext(),
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE}, 1)
                        ) {
                    return;
                }
                intent.setClass(getContext(), CaptureActivity.class);
                break;
            default:
                break;
        }
        LaunchUtils.startActivity(getContext(), intent);
    }

    /**
     * Bound to the main looper, so resetClickTask runs on the same thread as onClick and the two
     * never touch clickCount at the same time.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    int clickCount = 0;
    protected Runnable resetClickTask = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };
}
