/*
 * Keeps the signed-in user's profile in memory and mirrors it to a single-row local table, so it
 * can be restored after a restart without the network. init either fetches the profile and
 * settings from the server through UserInfoRemote or wipes both copies. setUser replaces and
 * updateUser merges the in-memory User, and both schedule saveToDb on a background task. Readers
 * such as getUser and isUserLoaded fall back to loadUserFromDb when the in-memory user lacks a
 * positive uid. The myInfo field is the state shared by all of these paths.
 */
package com.evteria.knights.account.user;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.OwnUserInfo;
import com.evteria.knights.dao.OwnUserInfoDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.User;
import com.evteria.knights.model.UserSettingInfo;
import com.evteria.knights.util.TaskExecutors;

import java.util.List;

public class MyUserInfoManager {

    /**
     * Every assignment to myInfo in this class stores a non-null User. An empty User, rather than
     * null, marks that no user is loaded, and the uid > 0 checks detect it.
     */
    private final static MyUserInfoManager INSTANCE = new MyUserInfoManager();
    private User myInfo;

    private MyUserInfoManager() {
        myInfo = new User();
    }

    public static MyUserInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Rebuilds a User from the first row of the own-user table, or returns null when the table is
     * empty. Nullable columns are copied only when present, so the User keeps its defaults. A null
     * vip reads as false, and settings are built only when both notify flags are stored.
     */
    public static User loadUserFromDb() {
        User result = null;
        OwnUserInfoDao userInfoDao = DaoManager.getInstance().getOwnUserInfoDao();
        List<OwnUserInfo> userInfoList = userInfoDao.loadAll();
        if (userInfoList != null && userInfoList.size() > 0) {
            OwnUserInfo ownUserInfo = userInfoList.get(0);
            result = new User();
            result.setUid(ownUserInfo.getUuid());
            result.setUserName(ownUserInfo.getUserName());
            result.setSecondaryId(ownUserInfo.getSecondaryId());
            result.setSex(ownUserInfo.getSex());
            result.setCoverPhoto(ownUserInfo.getCoverPhoto());
            result.setAvatarUrl(ownUserInfo.getAvatarUrl());
            result.setFollowCount(ownUserInfo.getFollowCount());
            result.setLevel(ownUserInfo.getLevel());
            result.setFansCount(ownUserInfo.getFansCount());
            result.setLikeCount(ownUserInfo.getLikeCount());
            result.setVip(Boolean.TRUE.equals(ownUserInfo.getVip()));
            result.setSignature(ownUserInfo.getSignature());
            result.setAccountId(ownUserInfo.getAccountId());
            if (null != ownUserInfo.getBirthday()) {
                result.setBirthday(ownUserInfo.getBirthday());
            }
            // The accountId prefix sets the legacy flag. For example "100_123" gives true and
            // "200_5" gives false, while a null or empty id leaves the flag at its default.
            if (!TextUtils.isEmpty(ownUserInfo.getAccountId())) {
                if (ownUserInfo.getAccountId().startsWith("100_")) {
                    result.setLegacyAccount(true);
                } else {
                    result.setLegacyAccount(false);
                }
            }
            result.setRemark(ownUserInfo.getRemark());
            if (null != ownUserInfo.getReplyNotify()) {
                result.setReplyNotify(ownUserInfo.getReplyNotify());
            }

            if (null != ownUserInfo.getReplyNotify() && null != ownUserInfo.getLikeNotify()) {
                result.setSettingInfo(new UserSettingInfo(ownUserInfo.getUuid(), ownUserInfo.getReplyNotify(), ownUserInfo.getLikeNotify()));
            }

            // A stored verify type of 0 is skipped, so only a nonzero type restores verify info.
            if (null != ownUserInfo.getVerifyType() && ownUserInfo.getVerifyType() != 0) {
                result.setVerifyInfo(ownUserInfo.getUuid(), ownUserInfo.getVerifyType(), ownUserInfo.getVerifyTime());
            }
            // The nickname is only overwritten when non-empty, so an empty stored value keeps the
            // User's default.
            if (!TextUtils.isEmpty(ownUserInfo.getNickname())) {
                result.setNickname(ownUserInfo.getNickname());
            }
        }

        return result;
    }

    /**
     * Loads the stored profile into memory without scheduling another save, since the data already
     * came from the table; returns whether a row existed.
     */
    private boolean restoreFromDb() {
        User info = loadUserFromDb();
        boolean result = false;
        if (info != null) {
            setUser(info, false);
            result = true;
        }
        return result;

    }

    /**
     * deleteAll before insert keeps the table at a single row (one save at a time, or two would
     * both insert). The task runs later, so it writes whatever myInfo holds at that moment; the
     * empty User that clearUser leaves (uid 0) is not written.
     */
    private synchronized void saveToDb() {
        if (myInfo != null && myInfo.getUid() > 0) {
            OwnUserInfoDao userInfoDao = DaoManager.getInstance().getOwnUserInfoDao();
            userInfoDao.deleteAll();

            OwnUserInfo ownUserInfo = new OwnUserInfo();
            ownUserInfo.setUuid(myInfo.getUid());
            ownUserInfo.setUserName(myInfo.getUserName());
            ownUserInfo.setSecondaryId(myInfo.getSecondaryId());
            ownUserInfo.setSex(myInfo.getSex());
            ownUserInfo.setFollowCount(myInfo.getFollowCount());
            ownUserInfo.setCoverPhoto(myInfo.getCoverPhoto());
            ownUserInfo.setLevel(myInfo.getLevel());
            ownUserInfo.setFansCount(myInfo.getFansCount());
            ownUserInfo.setLikeCount(myInfo.getLikeCount());
            ownUserInfo.setAvatarUrl(myInfo.getAvatarUrl());
            ownUserInfo.setRemark(myInfo.getRemark());
            ownUserInfo.setSignature(myInfo.getSignature());
            ownUserInfo.setAccountId(myInfo.getAccountId());
            ownUserInfo.setBirthday(myInfo.getBirthday());
            ownUserInfo.setReplyNotify(myInfo.isReplyNotify());
            ownUserInfo.setLikeNotify(myInfo.isLikeNotify());
            ownUserInfo.setVerifyType(myInfo.getVerifyType());
            ownUserInfo.setVip(myInfo.isVip());
            ownUserInfo.setVerifyTime(myInfo.getVerifyTime());
            ownUserInfo.setNickname(myInfo.getNickname());
            long rowId = userInfoDao.insert(ownUserInfo);
            LogFacade.warn("MyUserInfoManager saveInfoIntoDB save count : " + rowId);
        }
    }

    /**
     * With network true it fetches profile and settings for the current uuid and stores them with
     * a save. Settings are attached only when the profile fetch succeeded, and a null profile
     * leaves myInfo unchanged because setUser ignores null. With network false, clearUser empties
     * both the table and memory. Both branches run on a background task because they do network or
     * database work.
     */
    public static void init(final boolean network) {
        TaskExecutors.executeLevel1(new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            LogFacade.info("MyUserInfoManager initMyUserInfoManager doInBackground");
                                            if (network) {
                                                // These two requests run one after the other, so the
                                                // task waits for both replies before anything is
                                                // stored.
                                                User info = UserInfoRemote.fetchUserInfo(AccountManager2.getInstance().getUuid());
                                                UserSettingInfo settingInfo = UserInfoRemote.fetchUserSetting(AccountManager2.getInstance().getUuid());
                                                if (info != null) {
                                                    info.setSettingInfo(settingInfo);
                                                }
                                                getInstance().setUser(info, true);
                                            } else {
                                                getInstance().clearUser();
                                            }
                                            return null;
                                        }
                                    }
                , new Void[0]);
    }

    /**
     * Replaces myInfo outright with no merge, and null is ignored. isSave is false when the data
     * came from the table. The save task reads myInfo when it runs, not the info passed here, so a
     * later change made before it runs is what gets written.
     */
    public void setUser(User info, boolean isSave) {
        if (info != null) {
            myInfo = info;
            if (isSave) {
                TaskExecutors.executeLevel1(new AsyncTask<Void, Void, Void>() {
                                                @Override
                                                protected Void doInBackground(Void... params) {
                                                    LogFacade.info("MyUserInfoManager setUser doInBackground");
                                                    saveToDb();
                                                    return null;
                                                }
                                            }
                        , new Void[0]);
            }
        }
    }

    /**
     * Only data for the current account's uid is accepted; anything else is ignored. When merging,
     * userName and avatarUrl replace the stored value only when non-empty, and secondaryId, sex
     * and coverPhoto only when non-empty or nonzero. Counts, level, notify flags, signature,
     * accountId, remark, birthday, banned, phoneBound and nickname always end up with the incoming
     * value. For example, an incoming userName of "" keeps the old name, but an incoming null
     * signature clears it. Verify info is copied only when its type differs, and every accepted
     * call schedules a save.
     */
    public void updateUser(User info) {
        if (info != null && info.getUid() == AccountManager2.getInstance().getUuid()) {
            if (myInfo == null) {
                myInfo = info;
                TaskExecutors.executeLevel1(new AsyncTask<Void, Void, Void>() {
                                                @Override
                                                protected Void doInBackground(Void... params) {
                                                    LogFacade.info("MyUserInfoManager setUser doInBackground");
                                                    saveToDb();
                                                    return null;
                                                }
                                            }
                        , new Void[0]);
            } else {
                // Forcing the uid to the current account's uuid turns an empty myInfo into one
                // that saveToDb will write.
                myInfo.setUid(AccountManager2.getInstance().getUuid());
                if (!TextUtils.isEmpty(info.getUserName())) {
                    myInfo.setUserName(info.getUserName());
                }
                if (!TextUtils.isEmpty(info.getAvatarUrl())) {
                    myInfo.setAvatarUrl(info.getAvatarUrl());
                }
                if (info.getSecondaryId() != 0 && info.getSecondaryId() != myInfo.getSecondaryId()) {
                    myInfo.setSecondaryId(info.getSecondaryId());
                }
                if (info.getSex() != 0 && info.getSex() != myInfo.getSex()) {
                    myInfo.setSex(info.getSex());
                }
                if (!TextUtils.isEmpty(info.getCoverPhoto()) && !TextUtils.equals(info.getCoverPhoto(), myInfo.getCoverPhoto())) {
                    myInfo.setCoverPhoto(info.getCoverPhoto());
                }
                if (info.getFollowCount() != myInfo.getFollowCount()) {
                    myInfo.setFollowCount(info.getFollowCount());
                }
                if (info.getFansCount() != myInfo.getFansCount()) {
                    myInfo.setFansCount(info.getFansCount());
                }
                if (info.getLevel() != myInfo.getLevel()) {
                    myInfo.setLevel(info.getLevel());
                }
                if (info.getLikeCount() != myInfo.getLikeCount()) {
                    myInfo.setLikeCount(info.getLikeCount());
                }
                if (info.getVerifyType() != myInfo.getVerifyType()) {
                    myInfo.copyVerifyInfo(info);
                }
                if (info.isReplyNotify() != myInfo.isReplyNotify()) {
                    myInfo.setReplyNotify(info.isReplyNotify());
                }
                if (info.isLikeNotify() != myInfo.isLikeNotify()) {
                    myInfo.setLikeNotify(info.isLikeNotify());
                }
                if (!TextUtils.equals(info.getSignature(), myInfo.getSignature())) {
                    myInfo.setSignature(info.getSignature());
                }
                if (!TextUtils.equals(info.getAccountId(), myInfo.getAccountId())) {
                    myInfo.setAccountId(info.getAccountId());
                }
                if (!TextUtils.equals(info.getRemark(), myInfo.getRemark())) {
                    myInfo.setRemark(info.getRemark());
                }
                if (!(info.getBirthday() == myInfo.getBirthday())) {
                    myInfo.setBirthday(info.getBirthday());
                }
                if (info.isBanned() != myInfo.isBanned()) {
                    myInfo.setBanned(info.isBanned());
                }
                if (info.isPhoneBound() != myInfo.isPhoneBound()) {
                    myInfo.setPhoneBound(info.isPhoneBound());
                }
                if (!TextUtils.equals(info.getNickname(), myInfo.getNickname())) {
                    myInfo.setNickname(info.getNickname());
                }
                TaskExecutors.executeLevel1(new AsyncTask<Void, Void, Void>() {
                                                @Override
                                                protected Void doInBackground(Void... params) {
                                                    LogFacade.info("MyUserInfoManager setUser doInBackground");
                                                    saveToDb();
                                                    return null;
                                                }
                                            }
                        , new Void[0]);

            }
        }
    }

    /**
     * Short-circuits: the database is queried only when memory lacks a positive uid, and a row
     * found there is loaded into memory as a side effect.
     */
    public boolean isUserLoaded() {
        return (myInfo != null && myInfo.getUid() > 0) || restoreFromDb();
    }

    /**
     * When memory holds no valid user this queries the table on the calling thread. If the table
     * is empty too, the empty in-memory User is returned rather than null.
     */
    public User getUser() {
        if ((myInfo == null || myInfo.getUid() <= 0)) {
            LogFacade.warn("MyUserInfoManager getUser mMyInfo == null || mMyInfo.getUid() <= 0");
            User info = loadUserFromDb();
            if (info != null) {
                myInfo = info;
            }
        }
        return myInfo;
    }

    public long getUid() {
        // Prefers the profile uid, but a null myInfo or a uid of exactly 0 falls back to the
        // account manager's uuid.
        return myInfo != null ? (myInfo.getUid() == 0 ? AccountManager2.getInstance().getUuid() : myInfo.getUid()) : AccountManager2.getInstance().getUuid();
    }

    public long getSecondaryId() {
        if (myInfo != null) {
            return myInfo.getSecondaryId();
        } else return 0;
    }

    public String getUserName() {
        if (myInfo != null) {
            return myInfo.getUserName();
        } else return "";
    }

    /**
     * Sets only the in-memory nickname; it reaches the table only when a later setUser or
     * updateUser schedules saveToDb.
     */
    public void setNickname(String nickname) {
        if (myInfo == null)
            myInfo = new User();
        myInfo.setNickname(nickname);
    }

    public String getAvatarUrl() {
        if (myInfo != null) {
            return myInfo.getAvatarUrl();
        } else return null;
    }

    /**
     * Synchronized with saveToDb, so the wipe and a save never overlap. A save that runs after the
     * wipe sees the new empty User.
     */
    public synchronized void clearUser() {
        OwnUserInfoDao userInfoDao = DaoManager.getInstance().getOwnUserInfoDao();
        userInfoDao.deleteAll();
        myInfo = new User();
    }

    /**
     * getUser is called up to three times, and each call may query the table if memory is empty.
     * The result is false when no settings are attached.
     */
    public boolean isUserSettingEnabled() {
        if (getUser() != null && getUser().getSettingInfo() != null) {
            return getUser().getSettingInfo().isEnabled();
        }
        return false;
    }

}
