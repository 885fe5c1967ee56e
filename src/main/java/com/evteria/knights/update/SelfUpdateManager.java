/*
 * Runs one update check per call. doInBackground fetches the release info with a GET, caches the
 * raw body once it parses and names a download path, and returns it parsed. onPostExecute runs on
 * the main thread and shows the update dialog only when the running version name is known, the
 * version comparison returns 1, and the context is an Activity that is not finishing.
 */
package com.evteria.knights.update;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.store.KeyValueStore;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.DeviceInfo2;
import com.evteria.knights.util.TaskExecutors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骑士自身的版本检查. checkUpdate asks the server for the latest release in the background, keeps it
 * under "knights_new_version_info" (which the settings screens read) and offers the update dialog
 * when that release is newer than the running version.
 */
public class SelfUpdateManager {

    public static void checkUpdate(final Context context) {
        TaskExecutors.executeLevel2(new AsyncTask<Void, Void, KnightsSelfUpdateResult>() {
            @Override
            protected KnightsSelfUpdateResult doInBackground(Void... params) {
                HttpRequest request = new HttpRequest("https://app.example/knights/selfupdate");
                request.setUseGet(true);
                HttpResult result = request.send(null);
                // With no response or an empty body, nothing is cached and no dialog is shown.
                if (result == null || TextUtils.isEmpty(result.getBody())) {
                    return null;
                }
                try {
                    JSONObject json = new JSONObject(result.getBody());
                    // A response without a download path is dropped, and whatever was cached
                    // before is kept.
                    if (TextUtils.isEmpty(json.optString("downloadPath"))) {
                        return null;
                    }
                    // The raw body is stored only after both checks pass, so the cache always
                    // holds JSON that names a download path.
                    KeyValueStore.getInstance().putString("knights_new_version_info", result.getBody());
                    return new KnightsSelfUpdateResult(json);
                } catch (JSONException e) {
                    LogFacade.error("SelfUpdateManager", "", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(KnightsSelfUpdateResult result) {
                // Without a known running version name there is nothing to compare against, so no
                // dialog appears, though the cache was already written.
                if (result == null || TextUtils.isEmpty(DeviceInfo2.knightsVersionName)) {
                    return;
                }
                // Only a comparison result of exactly 1 shows the dialog, and an application or
                // service context never does.
                if (AppUtils.compareVersion(result.getVersionNumber(), DeviceInfo2.knightsVersionName) == 1
                        && context instanceof Activity && !((Activity) context).isFinishing()) {
                    DialogHelper.showUpdateDialog(context, result);
                }
            }
        });
    }
}
