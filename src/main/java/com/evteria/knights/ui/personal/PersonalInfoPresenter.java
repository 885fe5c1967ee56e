/*
 * Keeps the personal info view in step with the logged-in user. The constructor registers on the
 * default EventBus and shows the user at once. Account-change events, later resumes and incoming
 * UserInfoResult messages show it again. unregisterEventBus must be called when the screen goes
 * away, or the bus keeps holding this presenter.
 */
package com.evteria.knights.ui.personal;

import android.content.Context;
import android.os.Message;

import com.evteria.knights.MainHandler;
import com.evteria.knights.BaseContext;
import com.evteria.knights.account.AccountEventPoster;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.personal.request.UserInfoResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalInfoPresenter extends BaseContext{
    private PersonalInfoView view;

    /**
     * False until the first onResumeRefresh, which only sets it, because the constructor has
     * already loaded the user. Every later resume reloads.
     */
    private boolean skipNextRefresh = false;

    public PersonalInfoPresenter(Context context, PersonalInfoView view) {
        super(context);
        this.view = view;
        EventBus.getDefault().register(this);
        loadUserInfo();
    }


    public void refreshView() {
        view.loadData();
    }

    public void onResumeRefresh(){
        if(skipNextRefresh){
            loadUserInfo();
        }else{
            skipNextRefresh = true;
        }
    }

    private void loadUserInfo(){
        // Initialises the account manager when no user is loaded yet. When logged out, the view is
        // shown a null user.
        if(!MyUserInfoManager.getInstance().isUserLoaded()) {
            AccountManager2.getInstance().init();
        }
        if(AccountManager2.getInstance().isLoggedIn()){
            User user= MyUserInfoManager.getInstance().getUser();
            view.showUser(user);
        }else{
            view.showUser(null);
        }
    }

    public void handleMessage(Message msg) {
        if(msg!=null&&msg.obj!=null){
            final UserInfoResult result = (UserInfoResult) msg.obj;
            // The view updates at once, while storing the user is posted to MainHandler to run
            // later.
            view.showUser(result.getData());
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MyUserInfoManager.getInstance().updateUser(result.getData());
                }
            });

        }
    }

    @Subscribe
    public void onEvent(AccountEventPoster.AccountChangeEvent event) {
        if (event != null) {
            loadUserInfo();
        }
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getDescriptor() {
        return AccountManager2.getInstance().getAccountName();
    }
}
