/*
 * Stores cups that other apps hand over and forwards them to the network uploader. The constructor
 * must run first: it sets up the handler, database, executors, account and reporting singletons,
 * and it reads the user id only once. getNewHolyCup saves before checking network and login, so a
 * cup that cannot be sent at once stays stored for a later uploadHolyCup pass. Each stored row
 * records the caller's package name and the MD5 of its first signing certificate, as produced by
 * getSignatureMd5 and md5Hex.
 */
package com.evteria.knights.ui.achievement;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.text.TextUtils;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.HolyCupInfo;
import com.evteria.knights.dao.HolyCupInfoDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.MainHandler;
import com.evteria.knights.report.ReportManager2;
import com.evteria.knights.ui.achievement.view.EmptyCallback;
import com.evteria.knights.ui.achievement.view.MessageView;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.NotificationHelper;
import com.evteria.knights.util.SystemInfo;
import com.evteria.knights.util.TaskExecutors;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps cups received from other apps in the local HolyCupInfo table and sends them through
 * the uploader (presenter.HolyCupManager); a row is deleted once the uploader reports back.
 */
public class HolyCupManager {

    private Context context;
    private HolyCupInfoDao holyCupDao;

    private com.evteria.knights.ui.achievement.presenter.HolyCupManager uploader;

    /**
     * Read only in the constructor, so a login that happens after construction is not seen here;
     * it goes into saved rows and into detail intents.
     */
    private long userId;

    private final String tag = HolyCupManager.class.getSimpleName();

    public HolyCupManager(Context context) {
        this.context = context;
        MainHandler.init(context.getApplicationContext());
        // DaoManager has to be initialised before getDaoSession is called at the end of this
        // constructor.
        DaoManager.init(context);
        TaskExecutors.initExecutors();
        AccountManager2.getInstance().init();

        ReportManager2.init(context.getApplicationContext());
        // Reporting is configured but left disabled for this process.
        ReportManager2.getInstance().setEnabled(false);
        ReportManager2.getInstance().setUploadOnWifi(true);
        ReportManager2.getInstance().setAppName("knights");

        uploader = new com.evteria.knights.ui.achievement.presenter.HolyCupManager();
        holyCupDao = DaoManager.getDaoSession().getHolyCupInfoDao();

        AccountManager2.getInstance().init();
        // A uuid of 0 or less is later saved as 0 by saveHolyCup.
        userId = AccountManager2.getInstance().getUuid();

    }

    /**
     * 发送
     */
    public void upload(String packageName, EmptyCallback callback) {
        // The signature hash is computed on every call; for an unknown package it is an empty
        // string, and that empty string is still passed on.
        uploader.activeCup(packageName, getSignatureMd5(packageName), callback);
    }

    /**
     * @return
     * -1  网络无法连接
     * -2  未登陆
     * 0   其他情况
     */
    public long getNewHolyCup(final Bundle bundle, final String packageName) {
        LogFacade.info(tag, "getNewHolyCup");
        // The result stays 0 whenever the upload is started or an exception is caught; the outcome
        // of the upload itself arrives later through the MessageView.
        long result = -0;
        try {
            // Saving comes first and unconditionally, so the -1 and -2 returns still leave the cup
            // stored. A null bundle makes the save return -3 quietly and then fails at getString
            // below, ending in the catch with 0.
            saveHolyCup(bundle, packageName);
            if (!SystemInfo.isNetworkConnected(context)) {
                return -1;
            }
            if (!AccountManager2.getInstance().isLoggedIn()) {
                return -2;
            }

            // The row was keyed by the bundle's serial, so both callback paths delete that key; if
            // the uploader never calls back, the row stays for uploadHolyCup.
            uploader.uploadCup(bundle.getString("medalInfo"), packageName,
                    getSignatureMd5(packageName), new MessageView() {
                        @Override
                        public void showMessage(String info, int cupId) {
                            String sNtfContent = context.getResources().getString(R.string.achieve_holycup_notification_content);
                            String sNtfTitle = context.getResources().getString(R.string.achieve_holycup_notification_title);
                            if (!TextUtils.isEmpty(info)) {
                                // The notification text is a format pattern; an empty info is
                                // still passed through format so the placeholder gets an empty
                                // string rather than showing raw.
                                sNtfContent = String.format(sNtfContent, info);
                            } else {
                                sNtfContent = String.format(sNtfContent, "");
                            }
                            NotificationHelper.show(NotificationHelper.createNotificationId(), sNtfTitle, sNtfContent, createDetailIntent(packageName, cupId));
                            // The row is removed only after the notification is posted, so a
                            // failure while building it leaves the row for a retry.
                            holyCupDao.deleteByKey(bundle.getString("serial"));
                        }

                        @Override
                        public void onConfirm() {
                            holyCupDao.deleteByKey(bundle.getString("serial"));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 上传
     */
    public void uploadHolyCup() {
        LogFacade.info(tag, "uploadHolyCup");
        // Without a network nothing is read or sent, and the stored rows stay for the next call.
        if (!SystemInfo.isNetworkConnected(context)) {
            return;
        }
        // All stored rows are read, with no filter on the user id saved in them.
        List<HolyCupInfo> list = holyCupDao.queryBuilder().list();
        if (list == null || AppUtils.isListEmpty(list)) {
            return;
        }
        // Each row starts its own upload and is deleted when its own answer arrives, so a row
        // whose upload never calls back remains for the next pass.
        for (final HolyCupInfo info : list) {
            // Columns are read back as saveHolyCup wrote them: content is the medal info, imageUrl
            // the package name, linkUrl the signature hash, and title the serial used as the key
            // when deleting.
            uploader.uploadCup(info.getContent(), info.getImageUrl(), info.getLinkUrl(), new MessageView() {
                @Override
                public void showMessage(String msg, int cupId) {
                    holyCupDao.deleteByKey(info.getTitle());
                }

                @Override
                public void onConfirm() {
                    holyCupDao.deleteByKey(info.getTitle());
                }
            });
        }
    }

    /**
     * 保存
     */
    public long saveHolyCup(final Bundle bundle, final String packageName) {
        LogFacade.info(tag, "saveHolyCup");
        // -3 comes back whenever the insert does not complete, whether the bundle is null, the
        // serial is a duplicate, or the insert fails.
        long id = -3;
        try {
            HolyCupInfo info = new HolyCupInfo();
            // The serial becomes the row key, so a second insert with the same serial raises
            // SQLiteConstraintException, which is caught and leaves the existing row unchanged.
            info.setTitle(bundle.getString("serial"));

            // expireTime carries the user id here, or 0 when no positive uuid was read.
            if (userId > 0L) {
                info.setExpireTime(Long.valueOf(userId));
            } else {
                info.setExpireTime(0L);
            }
            info.setContent(bundle.getString("medalInfo"));
            info.setImageUrl(packageName);
            info.setLinkUrl(getSignatureMd5(packageName));
            // insert returns the new row id, so a value other than -3 means the cup was stored.
            id = holyCupDao.insert(info);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他错误忽略，返回 -3
        }
        return id;
    }

    private PendingIntent createDetailIntent(String packageName, int cupId) {
        PendingIntent pendingIntent = null;
        Intent i = new Intent();
        i.setAction("com.knights.holycups.DETAIL");
        // Setting the package keeps the intent inside this app, so only this app's own activity
        // for the action can receive it.
        i.setPackage(context.getPackageName());
        i.putExtra("uuid", userId);
        i.putExtra("cupId", cupId);
        i.putExtra("packageName", packageName);
        i.putExtra("from", "sdk");

        // The cup id as request code keeps each cup's PendingIntent apart, and FLAG_UPDATE_CURRENT
        // replaces the extras of an existing PendingIntent for the same cup.
        pendingIntent = PendingIntent.getActivity(context, cupId, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    private String getSignatureMd5(String pkg) {
        String ret = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed; a package with no signatures throws, and the
            // result stays empty.
            Signature sign = packageInfo.signatures[0];
            byte[] signBytes = sign.toByteArray();
            ret = md5Hex(signBytes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Each digest byte becomes two lowercase hex digits, padded with a leading zero, so 16 MD5
     * bytes give 32 characters; for example byte 0x0A gives "a" from toHexString and is padded to
     * "0a", while byte -1 masked with 0xFF gives "ff".
     */
    private String md5Hex(byte[] ds) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(ds);
            byte[] digest = messageDigest.digest();
            for (int i = 0; i < digest.length; i++) {
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & digest[i]));
                }
            }

        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the buffer stays empty and an empty string is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

}
