/*
 * Application class that sets up process-wide singletons and SDKs at startup. onCreate stores the
 * application context, stops early inside the LeakCanary analyzer process, and decides whether
 * this pid is the main process by its process name. Channel, device info, MiLink and the game
 * center SDK are initialized in every process that gets past the LeakCanary check. Analytics,
 * handlers, executors, storage, accounts, downloads, reporting, crash handling, push, logging and
 * the payment SDKs are set up only in the main process. Order matters: loadChannel must precede
 * getAppInfo and getChannel, and MainHandler and BackgroundHandler must exist before
 * BackgroundTask or BaseActivity post to them.
 */
package com.evteria.knights;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mi.milink.sdk.base.Global;
import com.mi.milink.sdk.data.ClientAppInfo;
import com.mi.milink.sdk.debug.MiLinkLog;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.download.DownloadManager;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.log.CrashHandler;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.push.manager.PushMsgManager;
import com.evteria.knights.report.DIndexManager;
import com.evteria.knights.report.ReportManager2;
import com.evteria.knights.report.ReportSetup;
import com.evteria.knights.store.KeyValueStore;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.DeviceInfo;
import com.evteria.knights.util.DeviceInfo2;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.PreferenceUtil;
import com.evteria.knights.util.ScreenInfo;
import com.evteria.knights.util.TaskExecutors;
import com.squareup.leakcanary.LeakCanary;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.List;
import java.util.Locale;

public class KnightsApp extends MultiDexApplication {
    private static Context appContext;
    private static KnightsApp instance;

    private ClientAppInfo appInfo;
    private Tracker analyticsTracker;
    private CrashHandler crashHandler;

    /**
     * instance is set at construction, before onCreate, so getInstance works as soon as the object
     * exists; appContext is set only in onCreate.
     */
    public KnightsApp() {
        synchronized (this) {
            instance = this;
        }
    }

    public Tracker getTracker() {
        return analyticsTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (this) {
            appContext = getApplicationContext();
        }

        // Nothing else is initialized in LeakCanary's analyzer process.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);

        // The main process is the one whose name equals the package name. If the process list is
        // null or does not contain this pid, every main-process step below is skipped.
        boolean mainProcess = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> myProcesses = am.getRunningAppProcesses();
        int pid = android.os.Process.myPid();

        if (myProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo process : myProcesses) {
                if (process.pid == pid && "com.evteria.knights".equals(process.processName)) {
                    mainProcess = true;
                    break;
                }
            }
        }

        // Must run before getAppInfo, which reads the channel through ChannelUtil.getChannel.
        ChannelUtil.loadChannel();

        DeviceInfo2.init(this);

        // getAppInfo builds the client info on first use and caches it.
        Global.init(this, getAppInfo());

        MiAppInfo miAppInfo = new MiAppInfo();
        miAppInfo.setAppId("");
        miAppInfo.setAppKey("");
        miAppInfo.setOrientation(ScreenOrientation.vertical);
        MiCommplatform.Init(this, miAppInfo);

        if (mainProcess) {
            // Creates the tracker only if none exists and sends an open event right away.
            if (analyticsTracker == null) {
                // 初始化谷歌统计
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                analyticsTracker = analytics.newTracker(R.xml.global_tracker);
                analyticsTracker.set("", ChannelUtil.getChannel());
                analyticsTracker.send(new HitBuilders.EventBuilder().setAction("open").build());
            }

            // The handlers come first in this block; BackgroundTask and BaseActivity call their
            // getInstance() and would get null before init.
            MainHandler.init(this);
            BackgroundHandler.init(this);
            TaskExecutors.initExecutors();
            DaoManager.init(this);
            ImageUrl.init(this);
            KeyValueStore.init(this);
            DeviceInfo.getInstance(this);
            // 初始化屏幕尺寸
            ScreenInfo.init();

            AccountManager2.getInstance().init();

            AppSettings.getInstance().loadSettings();

            DownloadManager.getInstance().init();

            // Reporting is set to non-batched, real-time sending with the app name and channel
            // before the common parameters and index manager are set up.
            ReportManager2.init(getAppContext());
            ReportManager2.getInstance().setBatchMode(false);
            ReportManager2.getInstance().setRealTime(true);
            ReportManager2.getInstance().setAppName("knights");
            ReportManager2.getInstance().setChannel(ChannelUtil.getChannel());

            ReportSetup.initCommonParams();
            DIndexManager.getInstance().init(getAppContext());
            crashHandler = new CrashHandler(this);
            PushMsgManager.getInstance().start();

            // Runs after the channel is cached, because it depends on isDebugChannel().
            setupLogLevel();

            // 游戏中心 sdk 初始化
            com.xiaomi.gamecenter.alipay.AlipayManager.init(this, "YOUR_MI_APP_ID", "");
            com.xiaomi.gamecenter.wxwap.WxWapManager.init(this, "YOUR_MI_APP_ID", "");
            com.xiaomi.gamecenter.qqwap.HyQQPay.init(this, "YOUR_MI_APP_ID", "");

            PermissionHelper.initPermissionNames(this);
        }
    }


    public static Context getAppContext() {
        return appContext;
    }

    public static KnightsApp getInstance() {
        return instance;
    }

    /***
     * 获取 MiLink 客户端信息
     */
    public ClientAppInfo getAppInfo() {
        // Builds the MiLink client info once and caches it, filling instance if it is still null.
        // The release channel comes from getChannel, so the channel must already be loaded.
        if (instance == null) {
            instance = this;
        }

        if (appInfo == null) {
            ClientAppInfo.Builder builder = new ClientAppInfo.Builder(10010);
            appInfo = builder.setAppName("KNIGHTS")
                    .setPackageName("com.evteria.knights")
                    .setReleaseChannel(ChannelUtil.getChannel())
                    .setVersionName(DeviceInfo2.knightsVersionName)
                    .setVersionCode(DeviceInfo2.knightsVersionCode)
                    .setLanguageCode(Locale.getDefault().toString())
                    .setServiceProcessName("com.evteria.knights:remote")
                    .setGv("")
                    .setMipushAppId("YOUR_MI_APP_ID")
                    .setMipushAppKey("")
                    .build();
        }

        return appInfo;
    }

    /**
     * Applies one shared level to the app log, MiLink logcat, MiLink file trace and PacketSender
     * together. The first level is used when the channel is a debug channel or the sp_toogle_log
     * preference is on, and the second otherwise.
     */
    public static void setupLogLevel() {
        if (ChannelUtil.isDebugChannel() || PreferenceUtil.getBoolean("sp_toogle_log", false)) {
            LogSettings.setLevel(63);
            MiLinkLog.setLogcatTraceLevel(63);
            MiLinkLog.setFileTraceLevel(63);
            PacketSender.getInstance().setLogLevel(63);
        } else {
            LogSettings.setLevel(56);
            MiLinkLog.setLogcatTraceLevel(56);
            MiLinkLog.setFileTraceLevel(56);
            PacketSender.getInstance().setLogLevel(56);
        }
    }

    /**
     * True while appContext is still null, when the app is debuggable, or when the channel
     * resolves to DEBUG or TEST. Calling it also caches the channel through getChannel.
     */
    public static boolean isDebugBuild() {
        return appContext==null || (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                || TextUtils.equals(ChannelUtil.getChannel(), "DEBUG")
                || TextUtils.equals(ChannelUtil.getChannel(), "TEST");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogFacade.error("Knights onTimerinate");
    }

    @Override
    public void onTrimMemory(int level) {
        // Releases the image loader at every trim level, not only at severe ones.
        super.onTrimMemory(level);
        ImageLoader.getInstance().release();
    }
}
