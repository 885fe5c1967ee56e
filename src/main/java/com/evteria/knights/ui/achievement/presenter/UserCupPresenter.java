/*
 * Shows a user's cup counts and per-game cup lists on a GameListView. handleIntent takes the user
 * from the uuid extra, else from the uuid query parameter of the intent's link, else from the
 * logged-in account. For the own account it builds the header at once from the locally cached
 * user; for anyone else it asks the view to load. handleMessage then applies loaded data: message
 * 1 is a user profile, message 2 a counter header and message 3 a list of game counters. The
 * header from message 2 carries whichever user the cache or message 1 last stored.
 */
package com.evteria.knights.ui.achievement.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.BaseContext;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.achievement.item.CupCounterListItem;
import com.evteria.knights.ui.achievement.model.GameHolyCupCounter;
import com.evteria.knights.ui.achievement.view.GameListView;
import com.evteria.knights.ui.personal.request.UserInfoResult;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class UserCupPresenter extends BaseContext {
    private final String TAG = UserCupPresenter.class.getSimpleName();
    private long uuid;
    private User user;
    private boolean isSelf, isActive;
    private GameListView view;

    public UserCupPresenter(Context context, GameListView view) {
        super(context);
        this.view = view;
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
        } else {
            isActive = intent.getBooleanExtra("isActive", false);
            // -1 marks that no uuid extra was given. The uuid is then looked for in the link, and
            // a missing or non-integer value there keeps -1.
            uuid = intent.getLongExtra("uuid", -1);
            if (uuid == -1) {
                Uri data = intent.getData();
                if (data != null) {
                    String userId = data.getQueryParameter("uuid");
                    if (!TextUtils.isEmpty(userId) && AppUtils.isInteger(userId)) {
                        uuid = Long.parseLong(userId);
                    }
                }
            }
            // no user given or the logged-in user: show the own cups
            if (uuid == -1 || uuid == AccountManager2.getInstance().getUuid()) {
                // A linked uuid equal to the logged-in one also counts as self. For example,
                // uuid=42 while logged in as 42 takes the local path and starts no load.
                isSelf = true;
                uuid = AccountManager2.getInstance().getUuid();
            }
            view.setActive(isActive);
            view.showUuid(uuid);
            if (isSelf) {
                user = MyUserInfoManager.getInstance().getUser();
                CupCounterListItem header = CupCounterListItem.fromUser(user);
                view.showCupCounter(header);
                // For the own user, only an active state ends loading; an inactive state shows the
                // inactive screen instead.
                if (isActive) {
                    view.onLoadEnd();
                } else {
                    view.showInactive();
                }
            } else {
                view.onLoadStart();
            }
        }
    }

    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case 1:
                    // The profile reply settles the loading state by the same isActive rule that
                    // handleIntent uses for the own user, before the result is checked.
                    if (isActive) {
                        view.onLoadEnd();
                    } else {
                        view.showInactive();
                    }
                    UserInfoResult result = (UserInfoResult) msg.obj;
                    if (result != null && !result.isEmpty()) {
                        user = result.getData();
                        // A profile of the logged-in user also refreshes the local cache. The
                        // update is posted to BackgroundHandler rather than done inline, and the
                        // runnable captures the user in a final local copy.
                        if (user != null && user.getUid() == AccountManager2.getInstance().getUuid()) {
                            final User newUser = user;
                            BackgroundHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    MyUserInfoManager.getInstance().updateUser(newUser);
                                }
                            });
                        }
                        view.showCupCounter(CupCounterListItem.fromUser(user));
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        CupCounterListItem item = (CupCounterListItem) msg.obj;
                        // The header gets the user held by this presenter, taken from the cache or
                        // from message 1. It stays null if neither has set it yet.
                        item.setUser(user);
                        view.showCupCounter(item);
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        List counters = (List) msg.obj;
                        if (!AppUtils.isListEmpty(counters)) {
                            view.showGames(counters);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface CupCounterView {
        public abstract void showCounter(long uuid, GameHolyCupCounter counter);
    }
}
