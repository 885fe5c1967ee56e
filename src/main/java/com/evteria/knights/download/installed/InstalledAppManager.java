/*
 * Keeps the local record of installed apps in step with a server and maintains the update count
 * shown on the download red point. Public request methods only queue a message on a private
 * HandlerThread. Every database, network and preference job in the handler therefore runs one at a
 * time off the main thread, in queue order. Three jobs are throttled to once per three hours by
 * preference timestamps, two of them keyed by account uuid. The update sync filters installed
 * package names against configured patterns, queries the server in batches of ten, saves the
 * results and publishes the new count. The constructor queues a recount and an id reload and
 * registers for EventBus events that trigger a recount or a report.
 */
package com.evteria.knights.download.installed;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.broadcast.event.AppInstallEvent;
import com.evteria.knights.game.stat.GetMyGamesRequest;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.message.MessageTypes;
import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.proto.GameStatProto;
import com.evteria.knights.redpoint.RedPointManager;
import com.evteria.knights.report.ActionReport;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.useage.KnightsConfigManager;
import com.evteria.knights.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class InstalledAppManager {
    private static final String TAG = "InstalledAppManager";

    /**
     * Preference keys. The report and fetch timestamps get the account uuid appended, so each
     * account has its own throttle, while the sync timestamp and the stored count are shared
     * across accounts.
     */
    public static final String SP_KEY_UPDATE_LIST_CNT = "sp_key_update_list_cnt";
    public static final String SP_KEY_INSTALLED_APP_LIST_SYNC_TS = "sp_key_installed_app_list_sync_ts"; //用来标记同步更新列表的时间戳
    public static final String SP_KEY_INSTALLED_APP_REPORT_TS = "sp_key_installed_app_report_ts"; //用来标记上传应用列表的时间戳
    public static final String SP_KEY_INSTALLED_APP_GET_TS = "sp_key_installed_app_get_ts"; //用来标记获取应用列表的时间戳

    /**
     * Message codes for the handler; each public request method queues at most one pending message
     * of its code.
     */
    public static final int MSG_SYNC_UPDATE_LIST = 1001; //同步更新列表
    public static final int MSG_RESET_UPDATE_COUNT = 1002; //重置更新个数
    public static final int MSG_REPORT = 1003; //上传应用列表
    public static final int MSG_GET_MY_INSTALLED_GAME = 1004; //获取已安装过的游戏
    public static final int MSG_REFRESH_INSTALLED_IDS = 1005; //获取已安装过的游戏id列表

    /**
     * Replaced wholesale from the id table on the handler thread and never edited in place.
     */
    private List<Long> installedAppIds = new ArrayList<>();

    /**
     * Cached count of apps with updates, written on the handler thread by the sync and recount
     * jobs and mirrored in preferences under SP_KEY_UPDATE_LIST_CNT.
     */
    private int updateCount = 0; //需更新应用数量

    private HandlerThread handlerThread;
    private Handler handler;

    private InstalledAppManager() {
        // One background looper for every job, so they run one at a time and off the main thread.
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_GET_MY_INSTALLED_GAME: {
                        long uuid = AccountManager2.getInstance().getUuid(); //获取当前账号的uuid
                        if (uuid <= 0) {
                            LogSettings.logObjectTagged(TAG, "MSG_GET_MY_INSTALLED_GAME uuid " + uuid);
                            break;
                        }
                        // Throttle: 10800000 ms is three hours. Using the absolute difference also
                        // skips when the stored time lies less than three hours in the future. A
                        // missing stamp reads as 0, so the first run proceeds.
                        long last = PreferenceUtil.getLong(SP_KEY_INSTALLED_APP_GET_TS + uuid, 0L); //上次获取的时间
                        long d = last - System.currentTimeMillis();
                        if (Math.abs(d) < 10800000L) {
                            LogSettings.logObjectTagged(TAG, "MSG_GET_MY_INSTALLED_GAME in interval " + Math.abs(d));
                            break;
                        } else {
                            // Blocking network call, done here because this code runs on the
                            // handler thread.
                            GameStatProto.GetMyGamesRsp rsp = (GameStatProto.GetMyGamesRsp) new GetMyGamesRequest(uuid).getResult();
                            if (rsp != null) {
                                LogSettings.logObjectTagged(TAG, "GetMyGamesRsp retCode:" + rsp.getRetCode() + " rsp.getGameIdsCount():" + rsp.getGameIdsCount());
                                // Only a zero retCode stamps the time, so a failure or a null
                                // response lets the next request retry at once.
                                if (rsp.getRetCode() == 0) {
                                    PreferenceUtil.putLong(SP_KEY_INSTALLED_APP_GET_TS + uuid, System.currentTimeMillis());
                                    if (rsp.getGameIdsList() != null && !rsp.getGameIdsList().isEmpty()) {
                                        InstalledAppIdStore.saveInstalledAppIds(rsp.getGameIdsList());
                                        // Reloads from the table instead of using rsp's ids, so
                                        // the list also keeps ids saved by earlier fetches.
                                        InstalledAppManager.getInstance().installedAppIds = InstalledAppIdStore.loadInstalledAppIds();
                                    }
                                }
                            } else {
                                LogSettings.logObjectTagged(TAG, "GetMyGamesRsp rsp == null");
                            }
                        }
                        break;
                    }
                    case MSG_REPORT: {
                        long uuid = AccountManager2.getInstance().getUuid(); //获取当前账号的uuid
                        if (uuid <= 0) {
                            LogSettings.logObjectTagged(TAG, "MSG_REPORT uuid " + uuid);
                            break;
                        }
                        // Same three-hour per-account throttle as the fetch job.
                        long last = PreferenceUtil.getLong(SP_KEY_INSTALLED_APP_REPORT_TS + uuid, 0L); //上次上报的时间
                        long d = last - System.currentTimeMillis();
                        if (Math.abs(d) < 10800000L) {
                            LogSettings.logObjectTagged(TAG, "MSG_REPORT in interval " + Math.abs(d));
                            break;
                        } else {
                            List<AppUpdateInfo> gameinfoList = InstalledAppDaoHelper.listInstalledApps();
                            StringBuilder stringBuilder = new StringBuilder();
                            // Joins app names with commas; for example, names A and B give "A,B,"
                            // and the trailing comma is removed below.
                            for (AppUpdateInfo ai : gameinfoList) {
                                stringBuilder.append(ai.getAppName());
                                stringBuilder.append(",");
                            }
                            // An empty app list sends nothing and writes no timestamp, so a later
                            // request tries again.
                            if (stringBuilder.length() > 0) {
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("data", stringBuilder.toString());
                                    ActionReport.ActionReportBuilder builder = new ActionReport.ActionReportBuilder();
                                    builder.setAction("gamecenter_v2_install_app");
                                    builder.setData(data);
                                    builder.build().send();
                                    // Stamped only after send returns without throwing; any
                                    // Throwable is caught, so the handler thread keeps running.
                                    PreferenceUtil.putLong(SP_KEY_INSTALLED_APP_REPORT_TS + uuid, System.currentTimeMillis());
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else {
                                LogSettings.logObjectTagged(TAG, "ReportMyGamesRsp no game");
                            }
                        }
                        break;
                    }
                    case MSG_SYNC_UPDATE_LIST: {
                        // The sync uses one global timestamp, not one per account.
                        long last = PreferenceUtil.getLong(SP_KEY_INSTALLED_APP_LIST_SYNC_TS, 0L);
                        long d = last - System.currentTimeMillis();
                        if (Math.abs(d) < 10800000L) {
                            LogSettings.logObjectTagged(TAG, "MSG_SYNC_UPDATE_LIST in interval " + Math.abs(d));
                            break;
                        } else {
                            // Prunes stored apps first; the returned count is only logged.
                            int deletedCount = InstalledAppDaoHelper.deleteMissingApps();  //删除已卸载的应用
                            LogSettings.logObjectTagged(TAG, "MSG_SYNC_UPDATE_LIST delete uninstalled " + deletedCount);

                            List<String> installedPackages = getUnfilteredInstalledPackages();
                            // For example, 23 packages give batches of 10, 10 and 3 names.
                            List<PackageBatch> paramList = batchPackageNames(installedPackages, 10); //每10个包名合并查询一次
                            if (paramList != null) {
                                // updateSum stays -1 until some batch gets a list back, even an
                                // empty one. Its sum is never used, only the check against zero
                                // below.
                                int updateSum = -1;
                                int updateCnt = 0;
                                int notiCnt = 0;
                                for (PackageBatch batch : paramList) {
                                    List<AppUpdateInfo> list = null;
                                    // Retry counter: count-- tests 3, 2, 1 and 0 and then breaks
                                    // at -1, so each batch gets up to four requests. A batch that
                                    // still returns null is skipped.
                                    int count = 3;
                                    do {
                                        if (count-- < 0) {
                                            break;
                                        }
                                        list = getGameInfoList(batch.packageNames);
                                        if (list == null) {
                                            LogSettings.logObjectTagged(TAG, "MSG_SYNC_UPDATE_LIST getGameinfoList retry");
                                        }
                                    } while (list == null);
                                    if (list != null) {
                                        if (updateSum < 0) {
                                            updateSum = 0;
                                        }
                                        LogSettings.logObjectTagged(TAG, "MSG_SYNC_UPDATE_LIST list: " + list.size());
                                        updateSum += list.size();
                                        // saveApps gets both the server results and the batch's
                                        // package names; its notifyCount and updatableCount are
                                        // summed across batches.
                                        InstalledAppDaoHelper.InsertDaoResult result = InstalledAppDaoHelper.saveApps(list, batch.packages);
                                        LogSettings.logObjectTagged(TAG, result.toString());
                                        notiCnt += result.notifyCount;
                                        updateCnt += result.updatableCount;
                                    }
                                }
                                // If every batch failed, the count, red point and timestamp stay
                                // as they were, so the next sync request runs without waiting
                                // three hours. Otherwise the time is stamped even when some
                                // batches failed.
                                if (updateSum >= 0) {
                                    LogSettings.logObjectTagged(TAG, "update:" + updateCnt + " noti:" + (notiCnt > 0));
                                    //设置并通知下载红点
                                    RedPointManager.getInstance().setCountAndNotify("red_point_download_second", updateCnt, notiCnt > 0);
                                    InstalledAppManager.getInstance().setUpdateCount(updateCnt);
                                    RedPointManager.getInstance().postUpdate("red_point_download_second");
                                    PreferenceUtil.putLong(SP_KEY_INSTALLED_APP_LIST_SYNC_TS, System.currentTimeMillis());
                                }
                            } else {
                                LogSettings.infoTagged(TAG, "MSG_SYNC_UPDATE_LIST paramList == null");
                            }
                        }
                        // Reached only after a full sync, not when throttled. It drops any sync
                        // request queued while this one ran.
                        InstalledAppManager.this.handler.removeMessages(MSG_SYNC_UPDATE_LIST);
                        break;
                    }
                    case MSG_REFRESH_INSTALLED_IDS: {
                        // Reloads the in-memory id list from the local table only, with no network
                        // call.
                        InstalledAppManager.getInstance().installedAppIds = InstalledAppIdStore.loadInstalledAppIds();
                        break;
                    }
                    case MSG_RESET_UPDATE_COUNT: {
                        resetUpdateCountIO();
                        break;
                    }
                }
            }
        };
        // Queued at construction, so the count and the id list load on the handler thread ahead of
        // any later message.
        requestResetUpdateCount();
        requestRefreshInstalledIds();
        // The guard prevents a second registration of the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The holder class initialises on the first call, which builds the instance and starts its
     * thread.
     */
    public static synchronized InstalledAppManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        protected static InstalledAppManager INSTANCE = new InstalledAppManager();
    }

    /**
     * 扫描手机已安装应用，并将所有需要更新的应用存入本地数据库
     */
    public void syncUpdateList() {
        // hasMessages sees only queued messages, so a request made while a sync is running still
        // queues one more.
        if (!handler.hasMessages(MSG_SYNC_UPDATE_LIST)) {
            handler.sendEmptyMessage(MSG_SYNC_UPDATE_LIST);
        }
    }

    /**
     * 上传应用列表
     */
    public void requestReportInstalledApps() {
        if (!handler.hasMessages(MSG_REPORT)) {
            handler.sendEmptyMessage(MSG_REPORT);
        }
    }

    /**
     * 获取已安装过的游戏
     */
    public void requestGetMyGames() {
        if (!handler.hasMessages(MSG_GET_MY_INSTALLED_GAME)) {
            handler.sendEmptyMessage(MSG_GET_MY_INSTALLED_GAME);
        }
    }

    /**
     * 刷新已安装过的游戏id列表
     */
    public void requestRefreshInstalledIds() {
        if (!handler.hasMessages(MSG_REFRESH_INSTALLED_IDS)) {
            handler.sendEmptyMessage(MSG_REFRESH_INSTALLED_IDS);
        }
    }

    /**
     * Queues fetch, sync and report; the single handler thread runs them in that order relative to
     * each other, each under its own throttle.
     */
    public void refreshAll() {
        requestGetMyGames();
        syncUpdateList();
        requestReportInstalledApps();
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int count) {
        // Negative or unchanged values are ignored, so the preference is written only on a real
        // change.
        if (count < 0 || this.updateCount == count) {
            return;
        }
        this.updateCount = count;
        PreferenceUtil.putInt(SP_KEY_UPDATE_LIST_CNT, this.updateCount);
    }

    //重新计算可更新应用数量并刷新红点
    public void requestResetUpdateCount() {
        if (!handler.hasMessages(MSG_RESET_UPDATE_COUNT)) {
            handler.sendEmptyMessage(MSG_RESET_UPDATE_COUNT);
        }
    }

    /**
     * Compares the database count with the stored one. For example, at startup with database 5,
     * preference 5 and field 0, the second branch sets the field to 5 and refreshes the red point
     * without rewriting the preference. When all three match, nothing happens.
     */
    private void resetUpdateCountIO() {
        int count = InstalledAppDaoHelper.countUpdatableApps();
        LogSettings.logObjectTagged(TAG, "resetUpdateCntIO " + count);
        int localCnt = PreferenceUtil.getInt(SP_KEY_UPDATE_LIST_CNT, 0);
        // The database differs from the stored value, so the field and the preference both take
        // the database count.
        if (count != localCnt) {
            this.updateCount = count;
            PreferenceUtil.putInt(SP_KEY_UPDATE_LIST_CNT, count);
            RedPointManager.getInstance().setCount("red_point_download_second", this.updateCount);
            RedPointManager.getInstance().postUpdate("red_point_download_second");
        } else if (this.updateCount != localCnt) {
            this.updateCount = count;
            RedPointManager.getInstance().setCount("red_point_download_second", this.updateCount);
            RedPointManager.getInstance().postUpdate("red_point_download_second");
        }
    }

    /**
     * 获取本地已安装且不匹配过滤规则的应用pkgname列表
     *
     * @return 应用pkgname列表
     */
    private static List<String> getUnfilteredInstalledPackages() {
        // Comma-separated patterns from config. If empty, config is loaded once and read again; if
        // still empty, no package is filtered.
        String etiquette = KnightsConfigManager.getInstance().getEtiquetteUrl();
        if (TextUtils.isEmpty(etiquette)) {
            KnightsConfigManager.getInstance().loadConfig(); //在未配置文件时加载一次配置信息
            etiquette = KnightsConfigManager.getInstance().getEtiquetteUrl();
        }
        // Starts empty and is filled by matchesAnyPattern on its first call, so the patterns
        // compile once per scan.
        ArrayList<Pattern> patternList = new ArrayList<>();
        List<PackageInfo> packageInfos = KnightsApp.getAppContext().getPackageManager().getInstalledPackages(0);
        List<String> retList = new ArrayList<>();
        for (PackageInfo pi : packageInfos) {
            if (!matchesAnyPattern(patternList, etiquette, pi.packageName)) {
                retList.add(pi.packageName);
            }
        }
        LogSettings.logObjectTagged(TAG, packageInfos.size() + " ->[" + etiquette + "]-> " + retList.size());
        return retList;
    }

    /**
     * Returns true if the name fully matches any pattern, since matches() is used rather than
     * find(). Each comma-separated entry is URL-decoded as UTF-8 before compiling; an entry that
     * fails decoding is left out.
     */
    private static boolean matchesAnyPattern(List<Pattern> patternList, String etiquette, String string) {
        if (patternList == null) {
            return false;
        }
        // With an empty etiquette the list stays empty, so this branch runs again on every call
        // and each call returns false.
        if (patternList.isEmpty()) { //初始化
            if (TextUtils.isEmpty(etiquette)) {
                return false;
            }
            String[] etiquettes = etiquette.split(",");
            for (String s : etiquettes) {
                try {
                    patternList.add(Pattern.compile(URLDecoder.decode(s, "utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        Iterator<Pattern> iterator = patternList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().matcher(string).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 合并应用pkgname，用以批量访问服务器
     *
     * @param pkgnames   待查询应用pkgname
     * @param batchCount 合并个数
     * @return 合并结果
     */
    private static List<PackageBatch> batchPackageNames(List<String> pkgnames, int batchCount) {
        // Returns null for null or empty input or a non-positive batch size. The caller treats
        // null as nothing to sync and writes no timestamp.
        List<PackageBatch> result = null;
        if (pkgnames != null && !pkgnames.isEmpty() && batchCount > 0) {
            result = new ArrayList<PackageBatch>();
            for (int i = 0; i < pkgnames.size(); i += batchCount) {
                StringBuilder stringBuilder = new StringBuilder();
                List<String> pkgs = new ArrayList<>();
                for (int j = i; j < i + batchCount && j < pkgnames.size(); j++) {
                    if (j != i) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(pkgnames.get(j));
                    pkgs.add(pkgnames.get(j));
                }
                result.add(new PackageBatch(stringBuilder.toString(), pkgs));
            }
        }
        return result;
    }

    /**
     * packageNames is the comma-joined query string; packages holds the same names as a list, in
     * the same order.
     */
    private static class PackageBatch {
        public String packageNames;
        public List<String> packages;

        public PackageBatch(String packageNames, List<String> packages) {
            this.packageNames = packageNames;
            this.packages = packages;
        }
    }

    /**
     * Returns null for an empty argument, a non-OK status, an empty body or a parse exception, and
     * the caller retries on null. A body without a data array yields an empty list, which counts
     * as success. Entries that GameInfoData or AppUpdateInfo reject are skipped.
     */
    private static List<AppUpdateInfo> getGameInfoList(String packageNames) {
        List<AppUpdateInfo> infoList = null;
        if (TextUtils.isEmpty(packageNames)) {
            LogSettings.infoTagged(TAG, "getGameinfoList param == null");
        } else {
            // The whole comma-joined batch goes into the id parameter.
            HttpRequest req = new HttpRequest("https://api.gamestore.example/store/contentapi/batchgetgames?id=" + packageNames);
            HttpResult result = req.send("");
            if (result.getStatus() == RequestStatus.OK) {
                String body = result.getBody();
                if (!TextUtils.isEmpty(body)) {
                    try {
                        List<AppUpdateInfo> parsedList = new ArrayList<>();
                        JSONObject json = new JSONObject(body);
                        if (json.has("data")) {
                            JSONArray array = json.optJSONArray("data");
                            if (array != null) {
                                for (int i = 0; i < array.length(); ++i) {
                                    GameInfoData gameInfo = GameInfoData.parse(array.optJSONObject(i));
                                    if (gameInfo != null) {
                                        AppUpdateInfo appInfo = AppUpdateInfo.fromGameInfo(gameInfo);
                                        if (appInfo != null) {
                                            parsedList.add(appInfo);
                                        } else {
                                            LogSettings.infoTagged(TAG, "getGameinfoList appInfo == null json:" + array.optJSONObject(i));
                                        }
                                    }
                                }
                            } else {
                                LogSettings.infoTagged(TAG, body);
                            }
                        }
                        // Set only after the whole body has parsed, so an exception part way
                        // through leaves the result null.
                        infoList = parsedList;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogSettings.infoTagged(TAG, e.getMessage());
                    }
                }
            } else {
                LogSettings.infoTagged(TAG, "getGameinfoList: result.getStatus() " + result.getStatus());
            }
        }
        return infoList;
    }

    /**
     * Runs on the main thread but only queues a recount, so the database work happens on the
     * handler thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppInstallEvent event) { //收到应用安装消息
        if (event == null || TextUtils.isEmpty(event.packageName)) {
            LogSettings.logObjectTagged(TAG, "AppInstallEvent null");
        } else {
            InstalledAppManager.getInstance().requestResetUpdateCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageTypes.Flag flag) {
        if (!flag.getEnabled()) {
            InstalledAppManager.getInstance().requestReportInstalledApps();
        }
    }
}
