package com.evteria.knights.useage;

import android.text.TextUtils;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.net.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端下发的配置. loadConfig fetches the config page over HTTPS and keeps its values in memory;
 * it blocks, so callers run it off the main thread. Until a load succeeds every value is empty.
 */
public class KnightsConfigManager {
    private static KnightsConfigManager instance;

    private String etiquetteUrl;

    public static synchronized KnightsConfigManager getInstance() {
        if (instance == null) {
            instance = new KnightsConfigManager();
        }
        return instance;
    }

    public void loadConfig() {
        HttpRequest request = new HttpRequest("https://api.example/contentapi/knights/config");
        request.setUseGet(true);
        HttpResult result = request.send(null);
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return;
        }
        try {
            JSONObject config = new JSONObject(result.getBody());
            etiquetteUrl = config.optString("etiquetteUrl");
        } catch (JSONException e) {
            LogFacade.error("KnightsConfigManager", "", e);
        }
    }

    /**
     * 礼仪考试页面地址; empty when not configured.
     */
    public String getEtiquetteUrl() {
        return etiquetteUrl;
    }
}
