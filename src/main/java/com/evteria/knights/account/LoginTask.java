/*
 * Performs an account login off the main thread and publishes the outcome on EventBus.
 * doInBackground registers the task for MessageTypes.Flag events and calls login, which sends the
 * credentials held by the TaskSnapshot, saves the returned account and waits for a Flag
 * notification. When the server reports that the user has a nickname, login also fetches the
 * profile and settings. onPostExecute hands the result to postLogin, which posts it wrapped in a
 * ModelRef and unregisters the task.
 */
package com.evteria.knights.account;

import android.os.AsyncTask;
import android.widget.Toast;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.login.LoginRequester;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.entity.ResultHolders;
import com.evteria.knights.message.MessageTypes;
import com.evteria.knights.model.LoginResult;
import com.evteria.knights.model.User;
import com.evteria.knights.model.UserSettingInfo;
import com.evteria.knights.proto.AccountProto;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginTask extends AsyncTask<Void, Void, LoginResult> {
    private ResultHolders.TaskSnapshot listener;

    /**
     * Shared by the worker thread, which waits on it after saving the account, and the main-thread
     * event handler, which wakes it.
     */
    private Object lock = new Object();

    /**
     * Registered when doInBackground starts and unregistered in postLogin or onCancelled.
     */
    public LoginTask(ResultHolders.TaskSnapshot listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected void onCancelled(LoginResult loginResult) {
        super.onCancelled(loginResult);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected LoginResult doInBackground(Void... params) {
        EventBus.getDefault().register(this);
        return login(params);
    }

    @Override
    protected void onPostExecute(LoginResult loginResult) {
        postLogin(loginResult);
    }

    protected LoginResult login(Void... params) {
        // Stays null when there is no listener or no response, and postLogin then posts a ModelRef
        // whose model is null.
        LoginResult loginResult = null;
        if (listener != null) {
            AccountProto.LoginRsp rsp
                    = LoginRequester.requestLogin(listener.getAccountType(), listener.getCode(), listener.getOpenId(), listener.getAccessToken());
            if (rsp != null) {
                loginResult = new LoginResult();
                int retCode = rsp.getRetCode();
                if (retCode == 0) {
                    UserAccount userAccount = new UserAccount();
                    userAccount.setUuid(String.valueOf(rsp.getUuid()));
                    userAccount.setPassToken(rsp.getPassToken());
                    userAccount.setServiceToken(rsp.getServiceToken());
                    userAccount.setSecurityKey(rsp.getSecurityKey());
                    userAccount.setNickname(rsp.getNickname());
                    userAccount.setHeadImgUrl(rsp.getHeadImgUrl());
                    userAccount.setSex(rsp.getSex());
                    AppUtils.putStringPref("sp_h5_token", rsp.getH5ServiceToken());
                    // This check runs before clearAccount and saveAccount so the new account is
                    // compared with the one still stored; on a change, with usage statistics both
                    // permitted and enabled, the setting is switched off and the user is told by
                    // toast.
                    if (AccountManager2.getInstance().isAccountChanged(userAccount)) {
                        if (PermissionHelper.hasUsageStatsPermission(KnightsApp.getAppContext()) && AppSettings.getInstance().getUsageStatistics()) {
                            AppUtils.showToastForRes(R.string.change_account_usage_close, Toast.LENGTH_LONG);
                            AppSettings.getInstance().setUsageStatistics(false);
                        }
                    }
                    AccountManager2.getInstance().clearAccount();
                    AccountManager2.getInstance().saveAccount(userAccount);
                    boolean hasNickName = rsp.getHasInnerNickname();
                    loginResult.setHasInnerNickname(hasNickName);
                    MyUserInfoManager.getInstance().clearUser();
                    // A notify sent before this wait begins is not kept, so in that case the
                    // thread waits out the full three seconds.
                    synchronized (lock) {
                        try {
                            lock.wait(3000);//最多等待3秒，直到收到通知
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restores the interrupt flag and returns null, although the account
                            // has already been saved by this point.
                            Thread.currentThread().interrupt();
                            return null;
                        }
                    }
                    if (hasNickName) {
                        User user = UserInfoRemote.fetchUserInfo(rsp.getUuid());
                        UserSettingInfo userSettingInfo = UserInfoRemote.fetchUserSetting(rsp.getUuid());
                        // A missing profile replaces the code with -2001 and clears the saved
                        // account, and setUser below then receives null.
                        if (user == null) {
                            retCode = -2001;
                            AccountManager2.getInstance().clearAccount();
                        } else {
                            user.setSettingInfo(userSettingInfo);
                        }
                        MyUserInfoManager.getInstance().setUser(user, true);
                    }
                }
                // Set for every response, including non-zero codes and the -2001 case.
                loginResult.setCommand("knights.account.login");
                loginResult.setRetCode(retCode);
            }
        }
        return loginResult;
    }

    protected void postLogin(LoginResult loginResult) {
        super.onPostExecute(loginResult);
        ResultHolders.ModelRef modelRef = new ResultHolders.ModelRef();
        modelRef.model = loginResult;
        EventBus.getDefault().post(modelRef);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and wakes the worker waiting in login; any Flag message counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageTypes.Flag msg) {
        synchronized (lock) {
            lock.notify();
        }
    }
}
