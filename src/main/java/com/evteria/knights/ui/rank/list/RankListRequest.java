/*
 * Fetches a page of ranked games through the PagedLoader base. The overrides supply the request
 * address and query parameters and turn a response body into a GameListResult. The type and
 * category setters feed getParams, so they take effect on the next request built. Caching is
 * switched on, but loadCache returns whatever createResult gives, and here that is null.
 */
package com.evteria.knights.ui.rank.list;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.rank.data.RankItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankListRequest extends PagedLoader {

    private int type;
    /**
     * Sent as the arg parameter unless type is 9, and defaults to week.
     */
    private String category = "week";

    @Override
    protected PageResult parseResponse(HttpResult data) {
        return parseResult(data);
    }

    @Override
    protected PageResult loadCache() {
        return createResult();
    }

    public RankListRequest(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    protected GameListResult createResult() {
        return null;
    }

    @Override
    protected String getRequestName() {
        return "http://api.example/app/contentapi/gameilst";
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type + "");
        // Type 9 always sends arg all and ignores category. For example, type 3 with category week
        // sends type=3 and arg=week, while type 9 sends type=9 and arg=all.
        if(type == 9){
            params.put("arg", "all");
        }else {
            params.put("arg", category);
        }
        return params;
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    /**
     * Returns null for a null result, an empty body, a body without a data object, or JSON that
     * fails to parse. A data object whose gameList is missing or empty gives an empty
     * GameListResult instead of null, so callers can tell a page with no entries apart from an
     * unusable response.
     */
    protected GameListResult parseResult(HttpResult result) {
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return null;
        }
        GameListResult list = null;
        try {
            JSONObject root = new JSONObject(result.getBody());
            if (root != null) {
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    JSONArray items = data.optJSONArray("gameList");
                    if (items == null || items.length() == 0) {
                        list = new GameListResult();
                    } else {
                        ArrayList<RankItem> games = new ArrayList<>(items.length());
                        // Each array entry becomes one RankItem in the same order, so the list
                        // order matches the server's ranking order.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.optJSONObject(i);
                            games.add(new RankItem(item));
                        }
                        list = new GameListResult();
                        list.setGames(games);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
