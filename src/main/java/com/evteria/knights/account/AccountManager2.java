package com.evteria.knights.account;

import android.text.TextUtils;

import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.dao.UserAccountDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.log.LogFacade;

import java.util.List;

/**
 * 当前登录账号: the one UserAccount row (uuid, tokens, nickname, avatar, sex), kept in memory.
 * init reads it from the table; saveAccount and clearAccount write the table.
 */
public class AccountManager2 {
    private static final AccountManager2 INSTANCE = new AccountManager2();

    private UserAccount account;

    private AccountManager2() {
    }

    public static AccountManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * (Re)reads the stored account, e.g. in another process after a login.
     */
    public synchronized void init() {
        UserAccountDao dao = DaoManager.getInstance().getUserAccountDao();
        List<UserAccount> accounts = dao.loadAll();
        account = accounts != null && !accounts.isEmpty() ? accounts.get(0) : null;
    }

    public synchronized void saveAccount(UserAccount userAccount) {
        if (userAccount == null) {
            return;
        }
        DaoManager.getInstance().getUserAccountDao().insertOrReplace(userAccount);
        account = userAccount;
        LogFacade.info("AccountManager2 saveAccount uuid=" + userAccount.getUuid());
    }

    public synchronized void clearAccount() {
        DaoManager.getInstance().getUserAccountDao().deleteAll();
        account = null;
    }

    /**
     * True when the given account is another user than the stored one.
     */
    public synchronized boolean isAccountChanged(UserAccount userAccount) {
        return account != null && userAccount != null
                && !TextUtils.equals(account.getUuid(), userAccount.getUuid());
    }

    public synchronized boolean hasAccount() {
        return account != null;
    }

    public boolean isLoggedIn() {
        return getUuid() > 0;
    }

    /**
     * 0 when no account is stored.
     */
    public synchronized long getUuid() {
        if (account == null || TextUtils.isEmpty(account.getUuid())) {
            return 0;
        }
        try {
            return Long.parseLong(account.getUuid());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized String getNickname() {
        return account != null ? account.getNickname() : null;
    }

    public synchronized String getHeadImgUrl() {
        return account != null ? account.getHeadImgUrl() : null;
    }

    public synchronized int getSex() {
        return account != null ? account.getSex() : 0;
    }

    public synchronized String getAccountName() {
        return account != null ? account.getUuid() : "";
    }
}
