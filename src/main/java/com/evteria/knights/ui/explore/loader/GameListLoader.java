/*
 * Loads pages of a game list over HTTP and turns each JSON reply into a GameListResult. The
 * request uses getRequestName and getParams. parseResponse hands the reply to buildResult, which
 * parses the body. parseGameList then fills in the games, the paging flags and, on the first
 * subscribe page, the tag filter menu. listType is read during parsing and filterParams is merged
 * into each request, so changes made through the setters apply from the next request or parse.
 */
package com.evteria.knights.ui.explore.loader;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.explore.widget.CategoryMenuWindow;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gamelist.loader.GameListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListLoader extends PagedLoader {
    /**
     * Held by reference and replaced wholesale by setFilterParams; getParams copes with it being
     * null.
     */
    private HashMap<String, String> filterParams = new HashMap<>();
    /**
     * 0 by default, which turns off both the testing filter and tag parsing.
     */
    private int listType;

    public GameListLoader(Context context) {
        super(context);
    }

    protected GameListResult createResult() {
        return null;
    }

    @Override
    protected PageResult loadCache() {
        // Cached data comes from createResult, which a subclass can override.
        return createResult();
    }

    @Override
    protected PageResult parseResponse(HttpResult result) {
        return buildResult(result);
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    protected GameListResult buildResult(HttpResult result) {
        // There are three outcomes: null when the reply or its body is missing, an empty
        // GameListResult when parsing throws, and a filled result otherwise.
        GameListResult entity = null;
        if (null != result && !TextUtils.isEmpty(result.getBody())) {
            try {
                JSONObject jsonObject = new JSONObject(result.getBody());
                entity = parseGameList(jsonObject);
            } catch (Throwable t) {
                t.printStackTrace();
                entity = new GameListResult();
            }
        }
        return entity;
    }

    private GameListResult parseGameList(JSONObject jsonObject) {
        GameListResult gameListResult = new GameListResult();
        if (jsonObject != null) {
            // A missing "isLastPage" reads as false, so the list is treated as having more pages.
            gameListResult.setLastPage(jsonObject.optBoolean("isLastPage"));
            gameListResult.setHasMore(!jsonObject.optBoolean("isLastPage"));
            if (jsonObject.has("data")) {
                // Games and tags are read only when "gameList" has entries; a page with no games
                // carries just the paging flags.
                JSONArray gamesArray = jsonObject.optJSONObject("data").optJSONArray("gameList");
                if (gamesArray != null && gamesArray.length() != 0) {
                    ArrayList<GameInfoData> games = new ArrayList<>(gamesArray.length());
                    for (int i = 0; i < gamesArray.length(); i++) {
                        GameInfoData info = GameInfoData.parse(gamesArray.optJSONObject(i));
                        if (null != info) {
                            // The test list (type 3) only keeps games in testing
                            if (listType == 3 && !info.isTesting()) {
                                continue;
                            }
                            games.add(info);
                        }
                    }

                    // This can be an empty list when every entry failed to parse or was filtered
                    // out.
                    gameListResult.setGames(games);
                    // Tag filters come with the first page of the subscribe list (type 2)
                    if (listType == 2 && page == 1 && jsonObject.optJSONObject("data").has("tags")) {

                        List<String> tags = new ArrayList<>();
                        Map<String, List<CategoryMenuWindow.FilterItem2>> map = new HashMap<>();

                        JSONArray tagArray = jsonObject.optJSONObject("data").optJSONArray("tags");
                        for (int i = 0; i < tagArray.length(); i++) {
                            JSONObject object = tagArray.optJSONObject(i);
                            // Tags that lack a name or a filter array are skipped. A tag whose
                            // filters all have total 0 is still kept, with an empty item list.
                            if (object.has("name") && object.has("filter")) {
                                String tagName = object.optString("name");
                                JSONArray filterArray = object.optJSONArray("filter");
                                List<CategoryMenuWindow.FilterItem2> items = new ArrayList<>();
                                for (int j = 0; j < filterArray.length(); j++) {
                                    JSONObject o = filterArray.optJSONObject(j);
                                    // Only filters with a name, a tagId and a positive total
                                    // become menu items; e.g. an entry with total 0 is dropped.
                                    if (o.has("name") && o.has("tagId") && o.optInt("total") > 0) {
                                        items.add(new CategoryMenuWindow.FilterItem2(o.optString("name"), o.optInt("tagId"), o.optInt("total")));
                                    }
                                }
                                // tags keeps the names in response order, while map allows lookup
                                // by name; a repeated name adds a second entry to tags but the map
                                // keeps only the last filter list.
                                tags.add(tagName);
                                map.put(tagName, items);
                            }
                        }
                        gameListResult.setSelectedTags(tags);
                        gameListResult.setTagMap(map);
                    }
                }
            }
        }
        return gameListResult;
    }

    @Override
    protected String getRequestName() {
        return "http://app.example/contentapi/gameilst";
    }


    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // Fixed at 10 per page, though a "pageSize" key in filterParams overrides it because
        // putAll runs afterwards.
        params.put("pageSize", "10");
        if (null != filterParams && filterParams.size() > 0) {
            params.putAll(filterParams);
        }
        return params;
    }

    public void setFilterParams(HashMap<String, String> filterParams) {
        // Stores the caller's map itself, so later changes by the caller show up in the next
        // request.
        this.filterParams = filterParams;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
