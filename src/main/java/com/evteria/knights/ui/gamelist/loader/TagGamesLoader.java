/*
 * Pages through the games under one tag: it requests the tag-games endpoint with a page size of
 * ten, the tag id, the sub tag and any filter parameters, and parses the JSON body into a
 * GameListResult. Besides the games and the last-page flag, the parse reads the response's tag
 * object into a CategoryModel. The tag id, sub tag and filters are read only when getParams runs,
 * so they must be set before a request is built.
 */
package com.evteria.knights.ui.gamelist.loader;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.category.model.CategoryModel;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagGamesLoader extends PagedLoader {

    private String tagId;
    private String subTag;
    private HashMap<String, String> filterParams;

    @Override
    protected PageResult parseResponse(HttpResult httpResult) {
        return parseHttpResult(httpResult);
    }

    @Override
    protected PageResult loadCache() {
        return createResult();
    }

    public TagGamesLoader(Context context) {
        super(context);
    }

    /**
     * Protected, so a subclass can supply a cached result; this one returns null.
     */
    protected GameListResult createResult() {
        return null;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    @Override
    protected String getRequestName() {
        return "http://api.games.example/contentapi/knights/tag/game";
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "10");
        params.put("id", tagId);
        params.put("sub", subTag);
        // Filter entries go in last, so a filter keyed id, sub or pageSize replaces the fixed
        // value.
        if (filterParams != null && filterParams.size() > 0) {
            params.putAll(filterParams);
        }
        return params;
    }

    public void setFilterParams(HashMap<String, String> filterParams) {
        this.filterParams = filterParams;
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    protected GameListResult parseHttpResult(HttpResult httpResult) {
        GameListResult gameListResult = null;
        // A null result or empty body returns null without parsing.
        if (httpResult != null && !TextUtils.isEmpty(httpResult.getBody())) {
            try {
                String body = httpResult.getBody();
                JSONObject response = new JSONObject(body);
                gameListResult = parseJson(response);
            } catch (Throwable e) {
                // Parse failures print the stack trace and return null instead of throwing.
                e.printStackTrace();
            }
        }
        return gameListResult;
    }

    private GameListResult parseJson(JSONObject data) {
        GameListResult gameListResult = new GameListResult();
        if (data != null) {
            // optBoolean gives false when isLastPage is missing, so such a response is not marked
            // as the last page.
            gameListResult.setLastPage(data.optBoolean("isLastPage"));
            JSONArray array = data.optJSONArray("list");
            // A missing or empty list leaves both the games and the tag null.
            if (array != null && array.length() != 0) {
                ArrayList<GameInfoData> games = new ArrayList<>(array.length());
                GameInfoData model;
                for (int i = 0; i < array.length(); i++) {
                    // Entries that parse turns into null are dropped, so a page may hold fewer
                    // than ten games.
                    model = GameInfoData.parse(array.optJSONObject(i));
                    if (model != null) {
                        games.add(model);
                    }
                }
                gameListResult.setGames(games);

                // The tag is read only inside the non-empty list branch, so a response with a tag
                // but no games yields no tag.
                JSONObject tagJson = data.optJSONObject("tag");
                if (tagJson != null) {
                    gameListResult.setTag(new CategoryModel(tagJson));
                }

            }
        }
        return gameListResult;
    }
}
