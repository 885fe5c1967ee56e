/*
 * Builds a game search request from a sort value, one category id and optional extra filter pairs,
 * and parses the reply into a CategorySearchResult. The setters store state that getParams reads
 * on each request, so they must be called before the load they should affect. Parsing collects the
 * games and the last-page flag, and on the first unfiltered page it also gathers tag names with
 * their filter items.
 */
package com.evteria.knights.ui.category.request;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.explore.widget.CategoryMenuWindow;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏的筛选接口。
 */
public class CategorySearchRequest extends PagedLoader {

    /**
     * Sent as gameSort on every request; it stays 1 until setSort changes it.
     */
    private int sort = 1;

    /**
     * A value of 0 means unset and is left out of the params; the two setters below keep at most
     * one of the pair non-zero.
     */
    private int secondCategory = 0;
    private int firstCategory = 0;

    private HashMap<String, String> filterParams;

    public CategorySearchRequest(Context context) {
        super(context);
    }

    protected CategorySearchResult createResult() {
        return null;
    }

    @Override
    protected String getRequestName() {
        return "http://app.example/store/recommend/category/search";
    }

    /**
     * 按排序规则排序
     *
     * @param sort
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();

        params.put("gameSort", sort + "");

        if (secondCategory != 0) {
            params.put("secondCategory", secondCategory + "");
        }

        if (firstCategory != 0) {
            params.put("firstCategory", firstCategory + "");
        }

        if (filterParams != null) {
            // Added last, so a filter key equal to gameSort or a category key replaces the value
            // set above. Example: sort 1, second category 12 and filters {gameSort=3} send
            // gameSort=3 and secondCategory=12.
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

    @Override
    protected PageResult parseResponse(HttpResult result) {
        return parseCategoryList(result);
    }

    @Override
    protected PageResult loadCache() {
        return createResult();
    }

    /**
     * 修改分类
     *
     * @param firstCategoryId 类型
     */
    public void setFirstCategory(int firstCategoryId) {
        this.secondCategory = 0;
        this.firstCategory = firstCategoryId;
    }

    /**
     * 修改分类
     *
     * @param secondCategoryId 类型
     */
    public void setSecondCategory(int secondCategoryId) {
        this.firstCategory = 0;
        this.secondCategory = secondCategoryId;
    }

    protected CategorySearchResult parseCategoryList(HttpResult result) {
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return null;
        }
        CategorySearchResult categorySearchResult = new CategorySearchResult();
        try {
            JSONObject jsonObject = new JSONObject(result.getBody());

            JSONArray array = jsonObject.optJSONArray("gameList");
            // A missing or empty gameList gives a result with no games and the last-page flag left
            // unset.
            if (array == null || array.length() == 0) {
                return categorySearchResult;
            }
            ArrayList<GameInfoData> games = new ArrayList<>(array.length());
            GameInfoData gameInfoData;
            for (int i = 0; i < array.length(); i++) {
                gameInfoData = GameInfoData.parse(array.optJSONObject(i));
                if (gameInfoData != null) {
                    games.add(gameInfoData);
                }
            }
            categorySearchResult.setGames(games);

            // optBoolean yields false when isLastPage is absent.
            categorySearchResult.setLastPage(jsonObject.optBoolean("isLastPage"));

            // Tag data is built only on page 1 with no filter pairs set; otherwise tags and tagMap
            // stay null.
            if (page == 1 && (filterParams == null || filterParams.size() == 0)) {
                List<String> tagsData = new ArrayList<>();
                Map<String, List<CategoryMenuWindow.FilterItem2>> tagMapData = new HashMap<>();

                JSONArray tags = jsonObject.optJSONArray("allTags");
                for (int i = 0; tags != null && i < tags.length(); i++) {
                    JSONObject tagJson = tags.optJSONObject(i);
                    String name = tagJson.optString("name");
                    JSONArray filter = tagJson.optJSONArray("filter");
                    // Tags without filter entries are skipped; names keep their JSON order, and a
                    // repeated name adds a second list entry while its map entry is replaced.
                    if (filter != null && filter.length() != 0) {
                        List<CategoryMenuWindow.FilterItem2> filterItems = new ArrayList<>();
                        JSONObject filterJson;
                        for (int j = 0; j < filter.length(); j++) {
                            filterJson = filter.optJSONObject(j);
                            filterItems.add(new CategoryMenuWindow.FilterItem2(filterJson.optString("name"), filterJson.optInt("tagId"), 0));
                        }
                        tagsData.add(name);
                        tagMapData.put(name, filterItems);
                    }
                }
                categorySearchResult.setTags(tagsData);
                categorySearchResult.setTagMap(tagMapData);
            }
            return categorySearchResult;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
