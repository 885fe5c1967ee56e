/*
 * Fetches one page of activities over HTTP and turns the JSON body into an ActivityListResult. The
 * overrides give PagedLoader the request name, a fixed page size and caching switched on, and
 * parseResponse hands the HTTP result to parseResult. The page carries an isLastPage flag and a
 * list of ActivityInfo entries built from the response's list array.
 */
package com.evteria.knights.ui.basecamp.page;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.loader.PageResult;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.basecamp.model.ActivityListBlock;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListLoader extends PagedLoader {
    public ActivityListLoader(Context context) {
        super(context);
    }

    protected ActivityListResult createResult() {
        return null;
    }

    @Override
    protected String getRequestName() {
        return "http://app.example/contentapi/knights/activity/all";
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        // Every request asks for 10 items; the parameter map holds only strings, so the size is
        // sent as text.
        map.put("pageSize", "10");
        return map;
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    @Override
    protected PageResult parseResponse(HttpResult result) {
        return parseResult(result);
    }

    protected ActivityListResult parseResult(HttpResult result) {
        ActivityListResult produceTypeResult = null;
        // A null result or an empty body yields null rather than an empty page, so callers must
        // treat null as no data.
        if (result != null && !TextUtils.isEmpty(result.getBody())) {
            produceTypeResult = new ActivityListResult();
            try {
                JSONObject jsonObject = new JSONObject(result.getBody());
                // optBoolean reads a missing isLastPage key as false, so such a page is not
                // treated as the last one.
                produceTypeResult.setLastPage(jsonObject.optBoolean("isLastPage"));
                JSONArray array = jsonObject.optJSONArray("list");
                // When list is absent or empty, items stays null and the page's isEmpty check sees
                // no items.
                if (array != null && array.length() != 0) {
                    ArrayList<ActivityListBlock.ActivityInfo> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        ActivityListBlock.ActivityInfo activity = new ActivityListBlock.ActivityInfo(object);
                        list.add(activity);
                    }
                    // Entries keep the order of the response array.
                    produceTypeResult.items = list;
                }
            } catch (Throwable e) {
                // Any failure while parsing, including one thrown from an ActivityInfo
                // constructor, discards the whole page by returning null instead of a partial
                // list.
                LogFacade.error("", "", e);
                return null;
            }
        }
        return produceTypeResult;
    }

    @Override
    protected PageResult loadCache() {
        return createResult();
    }
}
