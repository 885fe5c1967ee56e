/*
 * Vertical side menu that inflates its layout, sends every menu entry to one click handler, and
 * opens the matching screen for each tap, with some entries going to the login screen when no
 * account is logged in. The owner calls refreshRedPoints to sync the header, the badges and the
 * etiquette entry in one pass. While the view is attached, RedPointManager.RedPoint events posted
 * on EventBus rebind only the badge named by the event, on the main thread. Event registration
 * follows window attach and detach, so badges stop updating once the view leaves the window.
 */
package com.evteria.knights.ui.homepage.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.model.User;
import com.evteria.knights.redpoint.RedPointManager;
import com.evteria.knights.report.XmClientReport;
import com.evteria.knights.ui.basecamp.AboutActivity;
import com.evteria.knights.ui.download.activity.DownloadListActivity;
import com.evteria.knights.ui.favorite.activity.FavoriteActivity;
import com.evteria.knights.ui.friendinvite.activity.FriendInviteDetailActivity;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.message.PushMessageActivity;
import com.evteria.knights.ui.personal.MyCommentsListActivity;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.ui.personal.widget.BaseCampFunctionItem;
import com.evteria.knights.ui.personal.widget.PersonalInfoFunctionItem;
import com.evteria.knights.ui.setting.SettingActivity;
import com.evteria.knights.ui.subscribe.MySubscribeListActivity;
import com.evteria.knights.useage.KnightsConfigManager;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageSideBar extends LinearLayout implements View.OnClickListener {
    private HomePageSideBarHeadView headView;
    private PersonalInfoFunctionItem myCommentItem;
    private PersonalInfoFunctionItem myCollectItem;
    private PersonalInfoFunctionItem kefuItem;
    private PersonalInfoFunctionItem shareItem;
    private PersonalInfoFunctionItem friendInviteItem;
    private PersonalInfoFunctionItem myMsgItem;
    private BaseCampFunctionItem aboutItem;
    private PersonalInfoFunctionItem downloadListItem;
    private PersonalInfoFunctionItem mySubscribeItem;
    private View settingView;
    private View settingRedPointView;
    private View myHomeView;
    private View etiquetteAreaView;

    public HomePageSideBar(Context context) {
        super(context);
        initViews();
    }

    /**
     * Like the other constructor, this one leaves event registration to onAttachedToWindow, so
     * a view that is never attached is never registered.
     */
    public HomePageSideBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first. Attach and detach may repeat over the view's life.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors the attach check, so unregistering happens only when the view is registered, and
        // no RedPoint events reach this view after detach.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Both constructors call this, so the bar always has fixed layout params: width from
     * view_dimen_912 and full parent height. setClickable(true) makes the bar consume touches on
     * its empty areas instead of letting them reach views underneath.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.color_303842));
        setClickable(true);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.view_dimen_912), ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        // Inflating with this as the root attaches the layout's children to the bar and returns
        // the bar itself. That is why the later findViewById on this finds the same views as
        // viewRoot.findViewById.
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.wid_knights_home_sidebar_view, this);
        headView = (HomePageSideBarHeadView) viewRoot.findViewById(R.id.side_bar_head_view);
        kefuItem = (PersonalInfoFunctionItem) viewRoot.findViewById(R.id.kefu);
        kefuItem.setOnClickListener(this);
        myCommentItem = (PersonalInfoFunctionItem) viewRoot.findViewById(R.id.my_comment);
        myCommentItem.setOnClickListener(this);
        shareItem = (PersonalInfoFunctionItem) viewRoot.findViewById(R.id.share);
        shareItem.setOnClickListener(this);
        friendInviteItem = (PersonalInfoFunctionItem) viewRoot.findViewById(R.id.friend_invite);
        friendInviteItem.setOnClickListener(this);
        myMsgItem = (PersonalInfoFunctionItem) viewRoot.findViewById(R.id.my_msg);
        myMsgItem.setOnClickListener(this);
        mySubscribeItem = (PersonalInfoFunctionItem) viewRoot.findViewById(R.id.my_subscribe);
        mySubscribeItem.setOnClickListener(this);
        aboutItem = (BaseCampFunctionItem) viewRoot.findViewById(R.id.about);
        aboutItem.setOnClickListener(this);
        downloadListItem = (PersonalInfoFunctionItem) viewRoot.findViewById(R.id.download_list);
        downloadListItem.setOnClickListener(this);
        myCollectItem = (PersonalInfoFunctionItem) viewRoot.findViewById(R.id.my_collect);
        myCollectItem.setOnClickListener(this);
        settingView = (View) viewRoot.findViewById(R.id.setting);
        settingView.setOnClickListener(this);
        myHomeView = (View) viewRoot.findViewById(R.id.my_home);
        myHomeView.setOnClickListener(this);

        // Must run after the lookups above, because it calls methods on each item field and would
        // fail on any that is still null.
        bindItemIcons();

        etiquetteAreaView = (View) viewRoot.findViewById(R.id.etiquette_area);
        etiquetteAreaView.setOnClickListener(this);

        settingRedPointView = (View) findViewById(R.id.setting_red_point);
    }

    /**
     * Sets the fixed icon and title of each entry and hides the comment and share entries, so
     * their click cases run only if something makes those entries visible again.
     */
    private void bindItemIcons() {
        kefuItem.setIcon(R.drawable.kefu);
        kefuItem.setTitle(R.string.kefu);
        myCommentItem.setIcon(R.drawable.comment);
        myCommentItem.setTitle(R.string.comment);
        myCommentItem.setVisibility(GONE);
        shareItem.setIcon(R.drawable.share_btn);
        shareItem.setTitle(R.string.share_to_friends);
        shareItem.setVisibility(GONE);
        friendInviteItem.setIcon(R.drawable.friend_invite);
        friendInviteItem.setTitle(R.string.friend_invite);
        friendInviteItem.setDesc(R.string.friend_invite_sidebar_hint);
        myMsgItem.setIcon(R.drawable.my_message);
        myMsgItem.setTitle(R.string.message);
        mySubscribeItem.setIcon(R.drawable.personal_subscribe);
        mySubscribeItem.setTitle(R.string.has_subscribe);
        aboutItem.setIcon(R.drawable.about);
        aboutItem.setTitle(R.string.knights_acbout);
        downloadListItem.setIcon(R.drawable.download_list_icon);
        downloadListItem.setTitle(R.string.knights_dl_manager);
        myCollectItem.setIcon(R.drawable.collect);
        myCollectItem.setTitle(R.string.favorited);
    }

    /**
     * Rebinds the header and each badge from current state. The message badge is bound to its text
     * view, while the download and settings badges are bound to dot views. The about dot depends
     * only on whether RedPointManager holds the base-camp notice key.
     */
    public void refreshRedPoints() {
        headView.refresh();
        RedPointManager.getInstance().bindView("red_point_msg", myMsgItem.getRedPointTxt(), null);
        RedPointManager.getInstance().bindView("red_point_download", null, downloadListItem.getRedPoint());
        RedPointManager.getInstance().bindView("red_point_usage", null, settingRedPointView);
        if (RedPointManager.getInstance().contains("red_point_base_camp_new_notice")) {
            aboutItem.setRedPointVisibility(VISIBLE);
        } else {
            aboutItem.setRedPointVisibility(GONE);
        }

        // The etiquette entry is shown only when four conditions all hold: an account is logged
        // in, user info is loaded, the exam is not passed, and the configured etiquette URL is
        // non-empty. For example, a logged-in user whose exam is passed gets GONE whatever the
        // URL.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            etiquetteAreaView.setVisibility(GONE);
        } else {
            User user = MyUserInfoManager.getInstance().getUser();
            if (user == null) {
                etiquetteAreaView.setVisibility(GONE);
            } else {
                if (user.isExamPassed()) {
                    etiquetteAreaView.setVisibility(GONE);
                } else {
                    if (TextUtils.isEmpty(KnightsConfigManager.getInstance().getEtiquetteUrl())) {
                        etiquetteAreaView.setVisibility(GONE);
                    } else {
                        etiquetteAreaView.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * A new ACTION_VIEW intent is made for each tap. Most branches give it an explicit activity
     * class, and the etiquette branch gives it a data URI instead. An id that matches no case does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (v.getId()) {
            case R.id.friend_invite:
                FriendInviteDetailActivity.openActivity(getContext());
                break;
            // The screen opens first, and then the message badge key is sent to RedPointManager
            // with show state true and an update request.
            case R.id.my_msg:
                PushMessageActivity.openFirstUnreadPage(getContext());
                RedPointManager.getInstance().postShowState("red_point_msg", true);
                RedPointManager.getInstance().postUpdate("red_point_msg");
                break;
            case R.id.my_comment:
                // Comments, subscriptions, favorites and the personal home all go to LoginActivity
                // instead of their own screen when no account is logged in.
                if (!AccountManager2.getInstance().isLoggedIn()) {//如果未登录则去登录
                    intent.setClass(getContext(), LoginActivity.class);
                    LaunchUtils.startActivity(getContext(), intent);
                } else {
                    intent.setClass(getContext(), MyCommentsListActivity.class);
                    LaunchUtils.startActivity(getContext(), intent);
                }
                break;
            case R.id.my_subscribe:
                if (!AccountManager2.getInstance().isLoggedIn()) {//如果未登录则去登录
                    intent.setClass(getContext(), LoginActivity.class);
                    LaunchUtils.startActivity(getContext(), intent);
                } else {
                    intent.setClass(getContext(), MySubscribeListActivity.class);
                    LaunchUtils.startActivity(getContext(), intent);
                }
                break;
            // This entry launches nothing and only shows a long toast.
            case R.id.kefu:
                AppUtils.showToastForRes(R.string.no_support, Toast.LENGTH_LONG);
                break;
            case R.id.share:
                // After the share dialog opens, a client report labelled share_click / share_app
                // is built and sent.
                DialogHelper.showShareAppDialog(getContext());
                new XmClientReport.XmClientReportBuilder()
                        .setClient("share_click")
                        .setDetail("share_app")
                        .build().send();
                break;
            case R.id.about:
                intent.setClass(getContext(), AboutActivity.class);
                LaunchUtils.startActivity(getContext(), intent);
                break;
            case R.id.download_list:
                DownloadListActivity.openActivity(getContext());
                RedPointManager.getInstance().postShowState("red_point_download", true);
                RedPointManager.getInstance().postUpdate("red_point_download");
                break;
            case R.id.setting:
                // Unlike the message and download entries, the settings badge is updated before
                // the screen is launched.
                RedPointManager.getInstance().postShowState("red_point_usage", true);
                RedPointManager.getInstance().postUpdate("red_point_usage");

                intent.setClass(getContext(), SettingActivity.class);
                LaunchUtils.startActivity(getContext(), intent);
                break;
            case R.id.etiquette_area:
                String url = KnightsConfigManager.getInstance().getEtiquetteUrl();
                if (!TextUtils.isEmpty(url)) {
                    intent.setData(Uri.parse("knights://openurl/" + url));
                    LaunchUtils.startActivity(getContext(), intent);
                }
                break;
            case R.id.my_collect:
                if (AccountManager2.getInstance().isLoggedIn()) {
                    FavoriteActivity.openActivity(getContext());
                } else {
                    intent.setClass(getContext(), LoginActivity.class);
                    LaunchUtils.startActivity(getContext(), intent);
                }
                break;
            case R.id.my_home:
                // Only the target class depends on login state. Both outcomes share the single
                // launch below.
                if (AccountManager2.getInstance().isLoggedIn()) {
                    intent.setClass(getContext(), PersonalCenterActivity.class);
                } else {
                    intent.setClass(getContext(), LoginActivity.class);
                }
                LaunchUtils.startActivity(getContext(), intent);
                break;
        }
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread, so badge views are updated on the
     * UI thread. Only the four keys also used in refreshRedPoints are handled, and any other key
     * is ignored. The header and the etiquette entry are not refreshed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RedPointManager.RedPoint data) {
        if (data != null) {
            switch (data.getSpKey()) {
                case "red_point_msg":
                    RedPointManager.getInstance().bindView("red_point_msg", myMsgItem.getRedPointTxt(), null);
                    break;
                case "red_point_download":
                    RedPointManager.getInstance().bindView("red_point_download", null, downloadListItem.getRedPoint());
                    break;
                case "red_point_usage":
                    RedPointManager.getInstance().bindView("red_point_usage", null, settingRedPointView);
                    break;
                case "red_point_base_camp_new_notice":
                    if (RedPointManager.getInstance().contains("red_point_base_camp_new_notice")) {
                        aboutItem.setRedPointVisibility(VISIBLE);
                    } else {
                        aboutItem.setRedPointVisibility(GONE);
                    }
                    break;
            }
        }
    }
}
