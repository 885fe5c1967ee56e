/*
 * Checks in the background whether the installed copy of a game is older than the version in
 * GameInfoData, and saves an update record when it is. Back on the main thread, it refreshes the
 * download red point and the stored update count. The constructor takes a snapshot of the current
 * total update count, checkVersion adds to that snapshot, and onVersionChecked publishes it only
 * when the check reported a new notification.
 */
package com.evteria.knights.ui.gameinfo.task;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.download.installed.AppUpdateInfo;
import com.evteria.knights.download.installed.InstalledAppDaoHelper;
import com.evteria.knights.download.installed.InstalledAppManager;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.redpoint.RedPointManager;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

public class GameInfoVersionCheckTask extends AsyncTask<Void, Void, Boolean> {
    private GameInfoData gameInfo;
    /**
     * Holds notifyCount from the saved update record. It stays 0 when nothing was saved.
     */
    private int updateCount;
    private int totalUpdateCount;         //用来存储用户的更新数量

    public GameInfoVersionCheckTask(GameInfoData gameInfo) {
        this.gameInfo = gameInfo;
        totalUpdateCount = InstalledAppManager.getInstance().getUpdateCount();
    }

    protected Boolean checkVersion(Void... voids) {
        LogFacade.error("GameInfoVersionCheckTask doInBackground");
        Boolean result = false;
        // Package names made only of digits are skipped. getPackageInfo throws
        // NameNotFoundException when the package is not installed, and that path ends in false.
        if (gameInfo != null && !TextUtils.isDigitsOnly(gameInfo.getPackageName())) {
            try {
                // 是本机的版本号
                PackageInfo packageInfo = KnightsApp.getAppContext().getPackageManager().getPackageInfo(gameInfo.getPackageName(), 0);
                if (packageInfo == null) {
                    return result;
                }
                // Only an older installed versionCode saves an update record. For example,
                // installed 5 against 7 saves a record, while installed 7 against 7 returns false.
                if (packageInfo.versionCode < gameInfo.getVersionCode()) {
                    InstalledAppDaoHelper.InsertDaoResult insertDaoResult = InstalledAppDaoHelper.saveApp(AppUpdateInfo.fromGameInfo(gameInfo), gameInfo.getPackageName());
                    if (insertDaoResult == null) {
                        return result;
                    }
                    updateCount = insertDaoResult.notifyCount;
                    // notifyCount alone decides the result. updatableCount is added to the total
                    // taken in the constructor.
                    totalUpdateCount += insertDaoResult.updatableCount;
                    return updateCount > 0;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Runs on the main thread as the AsyncTask post-execute step. Nothing changes when the result
     * is false.
     */
    protected void onVersionChecked(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // First sets the red point count for this key, then posts an update for the same key.
            // After that, the manager's stored update count is overwritten with the same total.
            RedPointManager.getInstance().setCountAndNotify("red_point_download_second", totalUpdateCount, updateCount > 0);
            RedPointManager.getInstance().postUpdate("red_point_download_second");
            InstalledAppManager.getInstance().setUpdateCount(totalUpdateCount);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return checkVersion(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onVersionChecked(result);
    }
}
