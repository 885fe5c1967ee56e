/*
 * Runs app-wide startup work for a host Activity. The constructor sends a normal-status report,
 * asks for missing permissions, checks for a self-update and starts the base-camp loader. It also
 * posts background jobs for user permissions, device info and removing stale files from external
 * storage. Later work depends on EventBus: once the host calls registerEventBus, the sticky
 * MessageTypes.Flag event reaches onEvent, which checks login state, starts config loading and
 * push handling once, and loads subscriptions when the flag is disabled. Loader ids 152 and 153
 * link the two callback classes to the Activity's LoaderManager. Because context is cast to
 * Activity, it must be one.
 */
package com.evteria.knights.ui;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.BaseContext;
import com.evteria.knights.ChannelUtil;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountEventPoster;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.download.installed.InstalledAppManager;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.message.MessageTypes;
import com.evteria.knights.push.PushPacketHandler;
import com.evteria.knights.push.manager.PushMsgManager;
import com.evteria.knights.redpoint.RedPointManager;
import com.evteria.knights.report.ErrorMessageReport;
import com.evteria.knights.ui.basecamp.page.BaseCampPageLoader;
import com.evteria.knights.ui.basecamp.page.BaseCampPageResult;
import com.evteria.knights.ui.friendinvite.manager.InvitedFriendTaskManager;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.subscribe.SubscribeManager;
import com.evteria.knights.ui.subscribe.request.MySubscribeGamesRequest;
import com.evteria.knights.ui.subscribe.request.SubscribeGamesResult;
import com.evteria.knights.ui.userpermission.UserPermissionManager;
import com.evteria.knights.update.SelfUpdateManager;
import com.evteria.knights.useage.AppDurationUploader;
import com.evteria.knights.useage.KnightsConfigManager;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUpdater;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.DeviceInfo;
import com.evteria.knights.util.DeviceInfo2;
import com.evteria.knights.util.FileUtils;
import com.evteria.knights.util.LaunchUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class ManagerHub extends BaseContext {
    /**
     * Any of these that are missing are requested together under request code 5, the code
     * handlePermissionResult checks for.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Set by SubscribeCallbacks.onCreateLoader during the first initLoader(153). While it is
     * non-null, later loads reset it and force a reload instead of calling initLoader again.
     */
    private MySubscribeGamesRequest subscribeLoader;
    /**
     * Set by BaseCampCallbacks.onCreateLoader during initLoader(152), the same way as
     * subscribeLoader.
     */
    private BaseCampPageLoader baseCampLoader;
    private BaseCampCallbacks baseCampCallbacks;
    private SubscribeCallbacks subscribeCallbacks;
    /**
     * Ensures config loading and the push packet handler start only once, because the sticky Flag
     * event can be delivered again each time registerEventBus registers.
     */
    private boolean pushStarted = false;
    /**
     * Becomes true after a Flag with getEnabled() false has been handled. From then on, every
     * registerEventBus call also refreshes push messages, installed apps and invited-friend tasks.
     */
    private boolean usageTracked = false;

    public ManagerHub(Context context) {
        super(context);
        reportNormalStatus();
        requestStoragePermissions();
        checkForUpdate();
        loadBaseCampData();
        delayUserPermissionCheck();
        AppSettings.getInstance().loadVideoSettings();
        // DeviceInfo.getInstance is called on the background handler only while imeiMd5 is null or
        // empty.
        if (TextUtils.isEmpty(DeviceInfo.imeiMd5)) {
            BackgroundHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DeviceInfo.getInstance(context);
                }
            });
        }
        //cleanup old files
        cleanupOldFiles();
    }

    /**
     * Initialises MyUserInfoManager with the login state. For a logged-out user it opens
     * LoginActivity only once: the preference is written before the launch, so later calls find it
     * true and skip the screen.
     */
    private void checkLoginState() {
        boolean logined = AccountManager2.getInstance().isLoggedIn();
        MyUserInfoManager.getInstance().init(logined);
        if (!logined) {
            boolean shouldShowLogin = !AppUtils.getBooleanPref("sp_first_open_knights");
            if (shouldShowLogin) {
                AppUtils.putBooleanPref("sp_first_open_knights", true);
                Intent intent = new Intent(context, LoginActivity.class);
                LaunchUtils.startActivity(context, intent);
            }
        }
    }

    /**
     * Sends a report with a fixed detail that states no error occurred, once for each
     * construction.
     */
    private void reportNormalStatus() {
        ErrorMessageReport report = new ErrorMessageReport.Builder()
                .setDetail("NO Err,Normal Report")
                .build();
        report.send();
    }

    /**
     * Collects only the permissions not yet granted and asks for them in one request with code 5.
     * Below API 23 (M), nothing is requested, because permissions are granted at install time
     * there.
     */
    private void requestStoragePermissions() {
        ArrayList<String> needPermissionList = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissionList.add(permission);
            }
        }
        if (!AppUtils.isListEmpty(needPermissionList) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(needPermissionList.toArray(new String[0]), 5);
        }
    }

    /**
     * The arrays must be non-empty and of equal length, or nothing happens. A permission counts as
     * denied only if it was refused and shouldShowRequestPermissionRationale returns false, as
     * happens after the user chooses not to be asked again, so a plain denial shows no dialog. The
     * dialog lists the denied permissions and carries the app-permission settings intent.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 5 && permissions != null && permissions.length != 0 && grantResults != null && permissions.length == grantResults.length) {
            boolean anyDenied = false;
            boolean phoneStateDenied = false;
            boolean storageDenied = false;
            // The message begins with the general text and the permission-name label, and the
            // names of the denied permissions are appended after them.
            StringBuilder sb = new StringBuilder(context.getResources().getString(R.string.permission_system_content));
            sb.append("\n\n").append(context.getString(R.string.permission_name));
            for (int i = 0; i < permissions.length; i++) {
                switch (permissions[i]) {
                    case Manifest.permission.READ_PHONE_STATE:
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i])) {
                            // 权限被拒绝
                            anyDenied = true;
                            phoneStateDenied = true;
                        }
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i])) {
                            // 权限被拒绝
                            anyDenied = true;
                            storageDenied = true;
                        }
                        break;
                }
            }
            if (anyDenied) {
                // If both are denied, the message gets the state text, an ideographic comma, then
                // the write text. The final else means only storage was denied, since anyDenied
                // being true guarantees at least one flag is set.
                if (phoneStateDenied && storageDenied) {
                    sb.append(context.getResources().getString(R.string.permission_state)).append("、").append(context.getResources().getString(R.string.permission_write));
                } else if (phoneStateDenied) {
                    sb.append(context.getResources().getString(R.string.permission_state));
                } else {
                    sb.append(context.getResources().getString(R.string.permission_write));
                }
                DialogHelper.showUsageDialog(context, context.getString(R.string.permission_system_title), sb.toString(), AppUtils.getAppPermIntent((Activity) context));
            }
        }
    }

    /**
     * Skips the self-update check in debug builds, on the TEST channel, and while an update
     * download is already running.
     */
    private void checkForUpdate() {
        if (KnightsApp.isDebugBuild() || TextUtils.equals(ChannelUtil.getChannel(), "TEST")) {
            return;
        }
        if (AppUpdater.isDownloading()) {
            return;
        }
        SelfUpdateManager.checkUpdate(context);
    }

    /**
     * Initialises UserPermissionManager on the background handler 2000 ms after construction.
     */
    private void delayUserPermissionCheck() {
        BackgroundHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserPermissionManager.getInstance().init();
            }
        }, 2000);
    }

    // clean up some old files
    private void cleanupOldFiles() {
        // Runs on the background handler. Any Throwable is caught and only printed, so a failed
        // cleanup does not stop startup.
        BackgroundHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Deletes the pic and shareImage folders under knights on external storage,
                    // then checks only the top-level files there.
                    File sdcard = new File(Environment.getExternalStorageDirectory().getPath() + "/knights");
                    if (sdcard.exists()) {
                        File oldImage = new File(sdcard, "pic");
                        if (oldImage.exists()) {
                            FileUtils.delete(oldImage);
                        }
                        File shareImageDir = new File(sdcard, "shareImage");
                        if (shareImageDir.exists()) {
                            FileUtils.delete(shareImageDir);
                        }
                        File files[] = sdcard.listFiles();
                        int len = files.length;
                        for (int i = 0; i < len; ++i) {
                            File f = files[i];
                            if (f.isFile()) {
                                String fileName = f.getName();
                                if (fileName.endsWith("_update.apk")) {
                                    // The version is the text before the first underscore, so
                                    // 1.2.3_update.apk gives 1.2.3. It is compared with the
                                    // running version name, and the file is deleted unless
                                    // compareVersion returns 1.
                                    String fileVerStr = fileName.split("_")[0];
                                    if (AppUtils.compareVersion(fileVerStr, DeviceInfo2.knightsVersionName) != 1) {
                                        f.delete();
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing for a logged-out user. Otherwise, after 500 ms on the background handler, it
     * either starts loader 153 through the Activity's LoaderManager or resets the existing loader
     * and forces a reload. Any failure is caught and printed.
     */
    private void loadSubscribeData() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            BackgroundHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (subscribeLoader == null) {
                            subscribeCallbacks = new SubscribeCallbacks();
                            ((Activity) context).getLoaderManager().initLoader(153, null, subscribeCallbacks);
                        } else {
                            subscribeLoader.reset();
                            subscribeLoader.forceLoad();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    /**
     * Loads the config one second later on the background handler. pushStarted ensures this is
     * called at most once.
     */
    private void startUsageStats() {
        BackgroundHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                KnightsConfigManager.getInstance().loadConfig();
            }
        }, 1000);
    }

    /**
     * Registration happens only if this object is not already registered. Because the Flag
     * subscription is sticky, registering also delivers the last posted Flag. The refreshes run
     * only after a disabled Flag has been handled.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (usageTracked) {
            PushMsgManager.getInstance().refreshAll();
            InstalledAppManager.getInstance().refreshAll();
            InvitedFriendTaskManager.getInstance().refresh();
        }
    }

    /**
     * Besides unregistering, it clears SubscribeManager listeners and destroys loaders 153 and 152
     * on the Activity's LoaderManager.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        SubscribeManager.getInstance().clearListeners();
        ((Activity) context).getLoaderManager().destroyLoader(153);
        ((Activity) context).getLoaderManager().destroyLoader(152);
    }

    /**
     * Called from the constructor. initLoader(152) makes the LoaderManager call onCreateLoader,
     * which stores the loader in baseCampLoader. The else path reloads a loader that already
     * exists.
     */
    private void loadBaseCampData() {
        if (baseCampLoader == null) {
            baseCampCallbacks = new BaseCampCallbacks();
            ((Activity) context).getLoaderManager().initLoader(152, null, baseCampCallbacks);
        } else {
            baseCampLoader.reset();
            baseCampLoader.forceLoad();
        }
    }

    /**
     * Any non-null account status event clears the cached subscriptions; it is delivered on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEventPoster.AccountStatusEvent event) {
        if (event != null) {
            SubscribeManager.getInstance().clearSubscriptions();
        }
    }

    /**
     * Each delivery checks login state again. Config loading and the push handler are added only
     * on the first delivery. A disabled flag loads subscriptions, schedules the duration upload
     * and sets usageTracked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageTypes.Flag flag) {
        if (flag != null) {
            checkLoginState();
            if (!pushStarted) {
                startUsageStats();
                PacketSender.getInstance().addPacketHandler(new PushPacketHandler());
                pushStarted = true;
            }
            if (!flag.getEnabled()) {
                loadSubscribeData();
                AppDurationUploader.getInstance().scheduleUpload();
                usageTracked = true;
            }
        }
    }

    /**
     * Loader callbacks for id 152 that turn a base-camp page result into a red dot under the
     * avatar point when a notice is new.
     */
    private class BaseCampCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public void onLoadFinished(Loader loader, Object result) {
            handleBaseCampResult(loader, (BaseCampPageResult) result);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        /**
         * Creates the base-camp loader once and returns the same loader for id 152; any other id
         * returns null.
         */
        @Override
        public Loader<BaseCampPageResult> onCreateLoader(int id, Bundle args) {
            BaseCampPageLoader loader = null;
            if (id == 152) {
                if (baseCampLoader == null) {
                    baseCampLoader = new BaseCampPageLoader(context);
                }
                loader = baseCampLoader;
            }
            return loader;
        }

        /**
         * Compares the fetched notice names with the name list stored as a JSON array in
         * preferences. The dot is attached when the stored list is missing, empty, or lacks any
         * fetched name. For example, stored ["a","b"] with fetched ["a","c"] attaches it because
         * "c" is absent, while fetched ["a"] does not. A null or empty result does nothing, and a
         * JSON parse error is printed without attaching.
         */
        public void handleBaseCampResult(Loader<BaseCampPageResult> loader, BaseCampPageResult result) {
            if (result == null || AppUtils.isListEmpty(result.getNames())) {
                return;
            }
            ArrayList<String> names = result.getNames();
            String idListJson = AppUtils.getStringPref("sp_base_camp_notice_id_list");
            if (TextUtils.isEmpty(idListJson)) {
                showBaseCampRedDot();
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(idListJson);
                    if (jsonArray.length() == 0) {
                        showBaseCampRedDot();
                        return;
                    }
                    ArrayList<String> localNames = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        localNames.add(jsonArray.optString(i));
                    }
                    boolean hasNoticeUpdated = false;
                    for (String name : names) {
                        if (!localNames.contains(name)) {
                            hasNoticeUpdated = true;
                            break;
                        }
                    }
                    if (hasNoticeUpdated) {
                        RedPointManager.RedPoint point = new RedPointManager.RedPoint("red_point_base_camp_new_notice", RedPointManager.RedPoint.HType.DOT, RedPointManager.RedPoint.AType.FORCE, true);
                        RedPointManager.getInstance().attach("red_point_avatar", point);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Attaches the forced dot for new base-camp notices under the avatar red point.
         */
        private void showBaseCampRedDot() {
            RedPointManager.RedPoint point = new RedPointManager.RedPoint("red_point_base_camp_new_notice", RedPointManager.RedPoint.HType.DOT, RedPointManager.RedPoint.AType.FORCE, true);
            RedPointManager.getInstance().attach("red_point_avatar", point);
        }
    }

    /**
     * Loader callbacks for id 153 that pass the loaded subscription result to
     * handleSubscribeResult.
     */
    private class SubscribeCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public void onLoadFinished(Loader loader, Object result) {
            handleSubscribeResult(loader, (SubscribeGamesResult) result);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        /**
         * Same pattern as the base-camp loader: MySubscribeGamesRequest is created once and
         * returned for id 153, and any other id returns null.
         */
        @Override
        public Loader<SubscribeGamesResult> onCreateLoader(int id, Bundle args) {
            MySubscribeGamesRequest request = null;
            if (id == 153) {
                if (subscribeLoader == null) {
                    subscribeLoader = new MySubscribeGamesRequest(context, null);
                }
                request = subscribeLoader;
            }
            return request;
        }

        public void handleSubscribeResult(Loader<SubscribeGamesResult> loader, SubscribeGamesResult result) {
        }
    }
}
