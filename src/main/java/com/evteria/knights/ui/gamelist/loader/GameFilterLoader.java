/*
 * Loads the game filter definitions: it requests a fixed endpoint with no parameters and parses
 * the JSON filters array into a GameFilterResult of GameFilterModel entries. A null result, an
 * empty body or a parse error gives a null result, with errors logged. The cache hook returns
 * createResult, which here is null.
 */
package com.evteria.knights.ui.gamelist.loader;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.gamelist.model.GameFilterModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameFilterLoader extends PagedLoader {

    @Override
    protected PageResult parseResponse(HttpResult httpResult) {
        return parseHttpResult(httpResult);
    }

    @Override
    protected PageResult loadCache() {
        return createResult();
    }

    public GameFilterLoader(Context context) {
        super(context);
    }

    /**
     * Protected, so a subclass can supply a cached result; this one returns null.
     */
    protected GameFilterResult createResult() {
        return null;
    }

    @Override
    protected String getRequestName() {
        return "http://api.games.example/contentapi/page/json/data/4991";
    }

    @Override
    protected HashMap<String, String> getParams() {
        // No query parameters; the endpoint alone selects the data.
        return null;
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    protected GameFilterResult parseHttpResult(HttpResult httpResult) {
        GameFilterResult filterResult = null;
        // Null result or empty body returns null without parsing.
        if (httpResult != null && !TextUtils.isEmpty(httpResult.getBody())) {
            try {
                String body = httpResult.getBody();
                JSONObject response = new JSONObject(body);
                filterResult = parseJson(response);
            } catch (Throwable e) {
                LogFacade.error("", "", e);
            }
        }
        return filterResult;
    }

    private GameFilterResult parseJson(JSONObject data) {
        GameFilterResult filterResult = new GameFilterResult();
        if (data != null) {
            JSONArray array = data.optJSONArray("filters");
            // A missing or empty filters array leaves the result's filter list null.
            if (array != null && array.length() != 0) {
                ArrayList<GameFilterModel> filters = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    // Every slot becomes a model; optJSONObject gives null for a non-object entry,
                    // and that null goes to the constructor instead of being dropped as in the
                    // game loaders.
                    filters.add(new GameFilterModel(array.optJSONObject(i)));
                }
                filterResult.setFilters(filters);
            }
        }
        return filterResult;
    }
}
