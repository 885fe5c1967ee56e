/*
 * Runs the login flows behind the login screen. A click picks a provider, records loginType, shows
 * loading and starts that provider's sign-in. Results come back later as EventBus events, since
 * the presenter registers in its constructor and unregisters in onDestroy, and also through
 * onActivityResult. The clickable flag blocks new clicks while a login is pending; failure paths
 * and result events reset it. A successful ModelRef either completes the login or, when the
 * account has no profile yet, sends the user to PersonalProfileActivity.
 */
package com.evteria.knights.ui.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evteria.knights.BaseContext;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountEventPoster;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.LoginHelper;
import com.evteria.knights.account.LoginTask;
import com.evteria.knights.account.weixin.WeixinManager;
import com.evteria.knights.account.qq.QqAccountManager;
import com.evteria.knights.account.sina.WeiboShareHelper;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.entity.ResultHolders;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.report.ReportSetup;
import com.evteria.knights.ui.UsageStatsDialogActivity;
import com.evteria.knights.ui.register.PersonalProfileActivity;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.TaskExecutors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginPresenter extends BaseContext {
    private WeiboShareHelper sinaHelper;
    private QqAccountManager qqLoginHelper;

    private LoginView view;

    /**
     * Holds hasProfile() from the last successful result; true means the login completes on this
     * screen.
     */
    private boolean loginSuccess;

    private LoginHelper loginHelper;

    private WeixinManager weixinManager;

    /**
     * Provider code set on click: 1 for wx_login, 2 for qq_login, 3 for wb_login and 4 for
     * mi_login. It is passed to the profile screen as login_type.
     */
    private int loginType;

    /**
     * Every click clears this flag. It is set again by result events, by a failed wx send and by a
     * permission denial. While it is false, every click is ignored, including close.
     */
    private boolean clickable = true;

    public LoginPresenter(Activity context, LoginView view) {
        super(context);
        this.view = view;
        sinaHelper = new WeiboShareHelper(context);
        qqLoginHelper = QqAccountManager.getInstance();
        EventBus.getDefault().register(this);
    }

    public void onClick(View v) {
        if (clickable) {
            clickable = false;
            switch (v.getId()) {
            case R.id.close:
                ((Activity) context).finish();
                break;
            case R.id.wx_login:
                loginType = 1;
                view.showLoading();
                loginWithWx();
                break;
            case R.id.qq_login:
                loginType = 2;
                view.showLoading();
                // A false return is treated as an immediate failure: loading is hidden and a
                // failure toast is shown.
                if (!loginWithQq((Activity) context)) {
                    view.hideLoading();
                    AppUtils.showLongToastForRes(R.string.login_fail);
                }
                break;
            case R.id.mi_login:
                loginType = 4;
                view.showLoading();
                loginWithMi((Activity) context);
                break;
            case R.id.wb_login:
                loginType = 3;
                view.showLoading();
                loginWithSina((Activity) context);
                break;
            }
        }
    }

    public void loginWithMi(Activity context) {
        if (context != null) {
            // The helper is created lazily and reused, including for the retry after the
            // permission is granted.
            if (loginHelper == null) {
                loginHelper = new LoginHelper();
            }
            // When the AppUtils device check passes, the saved-token path is taken, and it needs
            // GET_ACCOUNTS. Otherwise the OAuth login starts directly.
            if (AppUtils.isXiaomi()) {
                int checkPermission = PermissionChecker.checkSelfPermission(this.context, Manifest.permission.GET_ACCOUNTS);
                if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                    loginHelper.loginWithSavedToken(context);
                } else if (checkPermission == PermissionChecker.PERMISSION_DENIED) {
                    // request code 1 is handled in onRequestPermissionsResult
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.GET_ACCOUNTS}, 1);
                }
            } else {
                loginHelper.startOAuthLogin(context);
            }
        }
    }

    public void loginWithWx() {
        if (weixinManager == null) {
            weixinManager = WeixinManager.getInstance();
        }
        // If the auth request can't be sent, loading is hidden and clicks are re-enabled at once.
        // Otherwise both stay as they are until a result event arrives.
        if (!weixinManager.sendAuthRequest("xiaomi_knights_wx_login")) {
            view.hideLoading();
            clickable = true;
        }
    }

    public void loginWithSina(Activity context) {
        if (sinaHelper == null) {
            sinaHelper = new WeiboShareHelper(context);
        }
        // sinaHelper also receives every activity result through onActivityResult.
        sinaHelper.authorize();
    }

    public boolean loginWithQq(Activity context) {
        return qqLoginHelper.login(context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogFacade.error("LoginPresenter", "onmActivityResult requestCode =" + requestCode + " resultCode =" + resultCode + "data=" + data);
        // Every result goes to both helpers, whatever the request code. The null checks matter
        // because onDestroy nulls qqLoginHelper.
        if (sinaHelper != null) {
            sinaHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (qqLoginHelper != null) {
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onEvent(ResultHolders.TaskSnapshot modelRef) {
        // Only a snapshot with account type 1 and a non-empty code starts a LoginTask. Anything
        // else is ignored.
        if (modelRef != null && modelRef.getAccountType() == 1 && !TextUtils.isEmpty(modelRef.getCode())) {
            TaskExecutors.executeLevel2(new LoginTask(modelRef), new Void[0]);
            LogFacade.error("WXOAUTH code received");
            LogFacade.error("WXOAUTH OAuthResultEvent");
        }
    }

    @Subscribe
    public void onEvent(ResultHolders.Placeholder modelRef) {
        // Clicks are re-enabled for any Placeholder event, even a null one, but loading is only
        // hidden for a non-null event.
        clickable = true;
        if (modelRef != null) {
            view.hideLoading();
        }
    }

    @Subscribe
    public void onEvent(final ResultHolders.ModelRef modelRef) {
        // Loading is hidden and clicks are re-enabled before the result is examined, so every
        // branch below leaves the screen usable again.
        view.hideLoading();
        clickable = true;
        if (modelRef != null && modelRef.model != null) {
            // Any non-zero retCode counts as a failed login.
            if (modelRef.model.getRetCode() != 0) {
                AppUtils.showToastForRes(R.string.login_fail, Toast.LENGTH_LONG);
                view.hideLoading();
            } else {
                ReportSetup.initCommonParams();
                // The report parameters are initialised before the outcome branches, so both the
                // profile and no-profile paths run after it.
                loginSuccess = modelRef.model.hasProfile();
                if (loginSuccess) {
                    // Even when a profile exists, the login counts as failed unless both the
                    // cached user and the stored account are present.
                    if (MyUserInfoManager.getInstance().getUser() == null || !AccountManager2.getInstance().hasAccount()) {
                        AppUtils.showToastForRes(R.string.login_fail, Toast.LENGTH_LONG);
                        view.hideLoading();
                    } else {
                        // On full success, an account change is posted, a toast is shown and the
                        // screen closes. If the usage-stats permission is missing,
                        // UsageStatsDialogActivity is then opened with no transition animation.
                        AccountEventPoster.postChange(2);
                        AppUtils.showToastForRes(R.string.login_success, Toast.LENGTH_LONG);
                        view.closeLogin();
                        if (!PermissionHelper.hasUsageStatsPermission(context) && loginSuccess) {
                            Intent intent = new Intent(context, UsageStatsDialogActivity.class);
                            LaunchUtils.startActivity(context, intent);
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }
                } else {
                    // Without a profile, the account's nickname and sex plus loginType are passed
                    // to the profile screen, and the login screen closes.
                    Intent intent = new Intent(context, PersonalProfileActivity.class);
                    String nickName = AccountManager2.getInstance().getNickname();
                    int avaterType = AccountManager2.getInstance().getSex();
                    intent.putExtra("account_nickname", nickName);
                    intent.putExtra("account_sex", avaterType);
                    intent.putExtra("login_type", loginType);
                    LaunchUtils.startActivity(context, intent);
                    view.closeLogin();
                    LogFacade.error("receive LoginActionEvent");
                }
            }
        } else {
            AppUtils.showToastForRes(R.string.login_fail, Toast.LENGTH_LONG);
            view.hideLoading();
        }
    }

    public void onResume() {

    }

    public void onDestroy() {
        LogFacade.error("LoginPrenster is destorying");
        // After this, result events no longer reach a finished screen. The qq helper is logged out
        // and the wx manager instance is cleared. Both fields are nulled, so later activity
        // results skip qqLoginHelper and a later wx login would fetch a fresh instance.
        EventBus.getDefault().unregister(this);
        if (qqLoginHelper != null) {
            qqLoginHelper.logout();
            qqLoginHelper = null;
        }
        if (weixinManager != null) {
            weixinManager.clearInstance();
            weixinManager = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, final Activity context) {
        if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogFacade.error("requestAccount=" + grantResults[0]);
                    // On grant, loginWithMi runs again, and this time the check passes, so it
                    // takes the saved-token path.
                    loginWithMi(context);
                } else {
                    LogFacade.error("requestAccount=" + grantResults[0]);
                    // On denial, the screen is made usable again and a dialog is shown carrying
                    // AppUtils.getAppPermIntent for this activity.
                    clickable = true;
                    view.hideLoading();
                    DialogHelper.showIntentDialogRes(this.context, R.string.title_get_accounts_permission, R.string.message_get_accounts_permission, AppUtils.getAppPermIntent((Activity) this.context), null);
                }
            }
        }
    }
}
