/*
 * Loads the search ranking list over HTTP from a fixed endpoint with no parameters, and parses the
 * JSON body's rankList array into ranking items numbered from 1. Caching is reported as enabled,
 * yet loadCache returns null. A parse failure is logged and gives a null result rather than a
 * partial one.
 */
package com.evteria.knights.ui.search.task;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.search.model.RankItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankSearchTask extends PagedLoader {

    public RankSearchTask(Context context) {
        super(context);
    }

    @Override
    protected String getRequestName() {
        return "http://content.example/contentapi/knights/rank/search_download";
    }

    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }

    @Override
    protected PageResult parseResponse(HttpResult result) {
        return parseRankResponse(result);
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    protected SearchRankResult createEmptyResult() {
        return null;
    }

    @Override
    protected PageResult loadCache() {
        return createEmptyResult();
    }

    protected SearchRankResult parseRankResponse(HttpResult result) {
        // A missing result or an empty body gives null, while an empty or absent rankList gives a
        // result with no list set.
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return null;
        }

        SearchRankResult rankResult = new SearchRankResult();
        try {
            JSONArray rankList = new JSONObject(result.getBody()).optJSONArray("rankList");
            if (rankList != null && rankList.length() != 0) {
                ArrayList<RankItem> list = new ArrayList<>(rankList.length());
                for (int i = 0; i < rankList.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and
                    // RankItem then keeps its default fields. The rank is the index plus one, so
                    // the third element gets rank 3.
                    RankItem item = new RankItem(rankList.optJSONObject(i), i + 1);
                    list.add(item);
                }
                rankResult.setRankList(list);
            }
        } catch (Exception e) {
            rankResult = null;
            LogFacade.error("", "", e);
        }
        return rankResult;
    }
}
