package com.evteria.knights.useage;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.util.UsageStatsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends per-package foreground time to the stats server, tagged with the signed-in uuid. Blocks,
 * so callers run it off the main thread.
 */
public class UsageReporter {
    private static UsageReporter instance;

    public static synchronized UsageReporter getInstance() {
        if (instance == null) {
            instance = new UsageReporter();
        }
        return instance;
    }

    /**
     * True when the server took the report. An empty map sends nothing and counts as done.
     */
    public boolean reportDurations(Map<String, UsageStatsHelper.UsageStatsInfo> durations) {
        if (durations == null || durations.isEmpty()) {
            return true;
        }
        try {
            JSONArray list = new JSONArray();
            for (UsageStatsHelper.UsageStatsInfo info : durations.values()) {
                list.put(new JSONObject().put("packageName", info.packageName)
                        .put("duration", info.totalTimeInForeground)
                        .put("lastTimeUsed", info.lastTimeUsed));
            }
            JSONObject body = new JSONObject().put("uuid", AccountManager2.getInstance().getUuid()).put("durations", list);
            HttpRequest request = new HttpRequest("https://stats.example/duration");
            request.setUseGet(false);
            HttpResult result = request.send(body.toString());
            return result != null && result.getStatus() == RequestStatus.OK;
        } catch (JSONException e) {
            LogFacade.error("UsageReporter", "", e);
            return false;
        }
    }
}
