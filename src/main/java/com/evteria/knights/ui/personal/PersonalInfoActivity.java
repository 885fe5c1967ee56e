/*
 * Shows the "mine" page: a header with the current user or a login prompt, and rows for messages,
 * comments, subscriptions, support, sharing, about, downloads and settings, all dispatched in
 * onClick. PersonalInfoPresenter is given this activity as its PersonalInfoView, and it also
 * receives the handler messages. loadData starts loader 1, a UserInfoLoader for the logged-in
 * uuid. Its result arrives in onLoadFinished, is posted to the handler as message 153, and reaches
 * the presenter through onHandleMessage. The activity also listens on EventBus for red-point
 * events to rebind the message and download badges, and it unregisters itself and the presenter in
 * onDestroy.
 */
package com.evteria.knights.ui.personal;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.ChannelUtil;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.qq.QqAccountManager;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.model.User;
import com.evteria.knights.redpoint.RedPointManager;
import com.evteria.knights.report.XmClientReport;
import com.evteria.knights.ui.basecamp.AboutActivity;
import com.evteria.knights.ui.download.activity.DownloadListActivity;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.message.PushMessageActivity;
import com.evteria.knights.ui.personal.request.UserInfoLoader;
import com.evteria.knights.ui.personal.request.UserInfoResult;
import com.evteria.knights.ui.personal.widget.PersonalInfoFunctionItem;
import com.evteria.knights.ui.personal.widget.PersonalInfoHeadView;
import com.evteria.knights.ui.setting.SettingActivity;
import com.evteria.knights.ui.subscribe.MySubscribeListActivity;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面
 */
public class PersonalInfoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, PersonalInfoView {
    private PersonalInfoHeadView headView;
    private PersonalInfoFunctionItem settingItem;
    private PersonalInfoFunctionItem commentItem;
    private PersonalInfoFunctionItem kefuItem;
    private PersonalInfoFunctionItem shareItem;
    private PersonalInfoFunctionItem messageItem;
    private PersonalInfoFunctionItem aboutItem;
    private PersonalInfoFunctionItem downloadItem;
    private PersonalInfoFunctionItem subscribeItem;
    private PersonalInfoPresenter presenter;
    private User user;
    /**
     * Created once in onCreateLoader and kept, so a later request for id 1 returns the same
     * UserInfoLoader.
     */
    private UserInfoLoader loader;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoadResult(loader, (UserInfoResult) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_info_layout);
        setTitleRes(R.string.personal_mine);
        user = MyUserInfoManager.getInstance().getUser();
        if (user == null) {
            finish();
        }

        bindViews();
        // Must follow bindViews, since it sets icons and titles on the rows bindViews just looked
        // up.
        initFunctionItems();
        presenter = new PersonalInfoPresenter(this, this);
        presenter.refreshView();

        // EventBus throws if the same subscriber registers twice, so the state is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binds the message badge now instead of waiting for the first red-point event.
        RedPointManager.getInstance().bindView("red_point_msg", messageItem.getRedPointTxt(), null);
    }

    private void initFunctionItems() {
        settingItem.setIcon(R.drawable.setting);
        settingItem.setTitle(R.string.setting);
        kefuItem.setIcon(R.drawable.kefu);
        kefuItem.setTitle(R.string.kefu);
        commentItem.setIcon(R.drawable.comment);
        commentItem.setTitle(R.string.comment);
        shareItem.setIcon(R.drawable.share_btn);
        shareItem.setTitle(R.string.share_to_friends);
        messageItem.setIcon(R.drawable.my_message);
        messageItem.setTitle(R.string.message);
        subscribeItem.setIcon(R.drawable.personal_subscribe);
        subscribeItem.setTitle(R.string.has_subscribe);
        aboutItem.setIcon(R.drawable.about);
        aboutItem.setTitle(R.string.knights_acbout);
        downloadItem.setIcon(R.drawable.download_list_icon);
        downloadItem.setTitle(R.string.knights_dl_manager);
    }

    private void bindViews() {
        headView = (PersonalInfoHeadView) findViewById(R.id.personal_head_view);

        settingItem = (PersonalInfoFunctionItem) findViewById(R.id.setting);
        settingItem.setOnClickListener(this);
        kefuItem = (PersonalInfoFunctionItem) findViewById(R.id.kefu);
        kefuItem.setOnClickListener(this);
        commentItem = (PersonalInfoFunctionItem) findViewById(R.id.my_comment);
        commentItem.setOnClickListener(this);
        shareItem = (PersonalInfoFunctionItem) findViewById(R.id.share);
        shareItem.setOnClickListener(this);
        messageItem = (PersonalInfoFunctionItem) findViewById(R.id.my_msg);
        messageItem.setOnClickListener(this);

        // Five quick taps on the blank area show channel, version and account
        findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap cancels the pending reset. Below five taps, it schedules a new reset
                // 500 ms later, so taps must come less than 500 ms apart to add up. For example,
                // taps at 0, 300, 600, 900 and 1200 ms show the toast, while a 600 ms pause resets
                // the count to 0.
                handler.removeCallbacks(resetClickRunnable);
                clickCount++;
                if (clickCount >= 5) {
                    clickCount = 0;
                    Toast.makeText(PersonalInfoActivity.this, ChannelUtil.getChannel() + " 1.00.254 "
                            + AccountManager2.getInstance().getAccountName(), Toast.LENGTH_LONG).show();
                } else {
                    handler.postDelayed(resetClickRunnable, 500);
                }
            }
        });

        subscribeItem = (PersonalInfoFunctionItem) findViewById(R.id.my_subscribe);
        subscribeItem.setOnClickListener(this);
        aboutItem = (PersonalInfoFunctionItem) findViewById(R.id.about);
        aboutItem.setOnClickListener(this);
        downloadItem = (PersonalInfoFunctionItem) findViewById(R.id.download_list);
        downloadItem.setOnClickListener(this);

    }

    /**
     * Tap count for the blank area. It goes back to 0 on the fifth tap or when resetClickRunnable
     * runs.
     */
    int clickCount = 0;
    protected Runnable resetClickRunnable = new Runnable() {

        @Override
        public void run() {
            clickCount = 0;
        }

    };


    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and destroys loader 1, which stops LoaderManager from
        // delivering further results to this screen.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter.unregisterEventBus();
        getLoaderManager().destroyLoader(1);
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.NORMAL;
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        presenter.handleMessage(msg);
    }


    @Override
    public void onClick(View v) {
        // One ACTION_VIEW intent is reused, with each case setting its target class. The message,
        // comment and subscription rows open LoginActivity instead when no one is logged in.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (v.getId()) {
            case R.id.my_msg:
                if (AccountManager2.getInstance().isLoggedIn()) {
                    PushMessageActivity.openFirstUnreadPage(this);
                    RedPointManager.getInstance().postShowState("red_point_msg", true);
                    RedPointManager.getInstance().postUpdate("red_point_msg");
                } else {
                    intent.setClass(this, LoginActivity.class);
                    LaunchUtils.startActivity(this, intent);
                }
                break;
            case R.id.my_comment:
                if (AccountManager2.getInstance().isLoggedIn()) {
                    intent.setClass(this, MyCommentsListActivity.class);
                    LaunchUtils.startActivity(this, intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    LaunchUtils.startActivity(this, intent);
                }
                break;
            case R.id.my_subscribe:
                if (AccountManager2.getInstance().isLoggedIn()) {
                    intent.setClass(this, MySubscribeListActivity.class);
                    LaunchUtils.startActivity(this, intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    LaunchUtils.startActivity(this, intent);
                }
                break;
            case R.id.kefu:
                AppUtils.showToastForRes(R.string.no_support, Toast.LENGTH_LONG);
                break;
            case R.id.share:
                DialogHelper.showShareAppDialog(this);
                // The share dialog always opens, but the click report is sent only when
                // getPageData(true) returns share info.
                ShareInfo shareInfo = getPageData(true);
                if (shareInfo != null) {
                    new XmClientReport.XmClientReportBuilder().setOrigin(shareInfo.origin).setClient
                            ("share_click")
                            .setDetail("share_app").build().send();
                }
                break;
            case R.id.about:
                intent.setClass(this, AboutActivity.class);
                LaunchUtils.startActivity(this, intent);
                break;
            case R.id.download_list:
                DownloadListActivity.openActivity(this);
                break;
            case R.id.setting:
                intent.setClass(this, SettingActivity.class);
                LaunchUtils.startActivity(this, intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResumeRefresh();
    }

    @Override
    public void showUser(User user) {
        // A null user shows the login prompt instead of user details.
        if (user == null) {
            headView.showLoginPrompt();
        } else {
            headView.bindUser(user);
        }
    }

    @Override
    public void loadData() {
        // initLoader reuses loader 1 if it already exists rather than starting a new one, and it
        // delivers that loader's existing data again.
        getLoaderManager().initLoader(1, null, this);
    }

    public static void openPersonalCenter(Context context, long uuid) {
        if (context == null || uuid <= 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(String.format("knights://personal_center?uuid=%1$s", uuid)));
        LaunchUtils.startActivity(context, intent);
    }

    @Override
    public Loader<UserInfoResult> onCreateLoader(int index, Bundle args) {
        // Only id 1 is recognised, and any other id returns null. The loader takes the uuid the
        // account reports at creation time.
        switch (index) {
            case 1:
                if (loader == null) {
                    loader = new UserInfoLoader(AccountManager2.getInstance().getUuid(), this, null);
                }
                return loader;
        }

        return null;
    }

    public void handleLoadResult(Loader<UserInfoResult> loader, UserInfoResult data) {
        // The result goes to the handler as message 153 rather than straight to the presenter. A
        // null result is dropped.
        if (data != null) {
            Message msg = Message.obtain();
            msg.what = 153;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public String getPageId() {
        // The page id is the presenter's descriptor.
        return presenter.getDescriptor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RedPointManager.RedPoint event) {

        if (event == null) {
            return;
        }

        // Only two keys are handled. The message row binds its text badge and the download row its
        // red point view, with null passed for the slot each does not use.
        switch (event.getSpKey()) {
            case "red_point_msg":
                RedPointManager.getInstance().bindView("red_point_msg", messageItem.getRedPointTxt(), null);
                break;
            case "red_point_download":
                RedPointManager.getInstance().bindView("red_point_download", null, downloadItem.getRedPoint());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10103 is forwarded to QqAccountManager. Any other result goes to super
        // alone.
        if (requestCode == 10103) {
            QqAccountManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

}
