/*
 * Loads a paged list of module items from a fixed endpoint, 10 items per page, and keeps the raw
 * JSON body of page 1 in the GCData table under id 3. The base PagedLoader calls the overridden
 * hooks: loadCache reads the stored row back, and parseResponse stores a fresh page-1 body before
 * parsing. Both paths end in parseJson, which reads the isLastPage flag and hands the whole object
 * to ModuleParser.
 */
package com.evteria.knights.ui.exclusive.page;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.dao.GCData;
import com.evteria.knights.dao.GCDataDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.loader.PageResult;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.module.ModuleItemList;
import com.evteria.knights.ui.module.data.ModuleParser;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExclusivePageLoader extends PagedLoader {

    @Override
    protected PageResult loadCache() {
        return loadFromCache();
    }

    @Override
    protected PageResult parseResponse(HttpResult response) {
        return parseAndCache(response);
    }

    public ExclusivePageLoader(Context context) {
        super(context);
    }

    protected ModuleItemList loadFromCache() {
        GCData gcData = null;
        QueryBuilder<GCData> builder = DaoManager.getInstance().getGCDataDao().queryBuilder();
        // Row id 3 is this loader's cache slot, separate from the id 4 used by
        // ExclusiveTopicLoader.
        builder.where(GCDataDao.Properties.Id.eq(3L));
        if (builder.list() != null && builder.list().size() > 0) {
            gcData = builder.list().get(0);
        }

        JSONObject body = null;
        ModuleItemList result = null;
        try {
            if (gcData != null) {
                // With no cached row, result stays null, so the caller gets null rather than an
                // empty list.
                body = new JSONObject(gcData.getPayload());
                result = parseJson(body);
            }
        } catch (JSONException e) {
            LogFacade.error("", "", e);
        }
        return result;
    }


    @Override
    protected String getRequestName() {
        return "http://app.content.example/contentapi/knights/page/du";
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "10");
        return params;
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    protected ModuleItemList parseAndCache(HttpResult httpResult) {
        JSONObject body = null;
        ModuleItemList result = null;
        if (httpResult != null && !TextUtils.isEmpty(httpResult.getBody())) {
            try {
                // Only the first page is stored, and insertOrReplace overwrites the previous row
                // 3, so the cache always holds the latest head of the list.
                if (page == 1) {
                    GCData gcData = new GCData();
                    gcData.setId(3L);
                    gcData.setPayload(httpResult.getBody());
                    DaoManager.getInstance().getGCDataDao().insertOrReplace(gcData);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }


            try {
                // A null or empty body skips both caching and parsing and returns null; a body
                // that is not valid JSON is cached but yields null here.
                body = new JSONObject(httpResult.getBody());
                result = parseJson(body);
            } catch (JSONException e) {
                LogFacade.error("", "", e);
            }
        }
        return result;
    }

    private ModuleItemList parseJson(JSONObject jsonObject) {
        // Always returns a non-null list; null results come only from the two callers.
        ModuleItemList result = new ModuleItemList();
        if (jsonObject != null) {
            // optBoolean gives false when the key is absent, so such a response counts as having
            // more pages.
            result.setLastPage(jsonObject.optBoolean("isLastPage"));
            LogFacade.error("paraseData");
            result.setItems(ModuleParser.parseModules(jsonObject));
        }
        return result;
    }
}
