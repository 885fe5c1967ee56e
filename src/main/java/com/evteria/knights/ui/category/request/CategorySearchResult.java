/*
 * Carries one page of search results: the games list, plus tag names and a name-to-filter-items
 * map that the search request fills only on an unfiltered first page.
 */
package com.evteria.knights.ui.category.request;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.explore.widget.CategoryMenuWindow;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏筛选Api接口解析结果
 */
public class CategorySearchResult extends PageResult {
    private ArrayList<GameInfoData> games;
    private List<String> tags;
    private Map<String, List<CategoryMenuWindow.FilterItem2>> tagMap;

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTagMap(Map<String, List<CategoryMenuWindow.FilterItem2>> tagMap) {
        this.tagMap = tagMap;
    }

    public Map<String, List<CategoryMenuWindow.FilterItem2>> getTagMap() {
        return tagMap;
    }

    public ArrayList<GameInfoData> getGames() {
        return games;
    }

    public void setGames(ArrayList<GameInfoData> games) {
        this.games = games;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends on games alone, so a page with tags but no games still counts as
        // empty.
        return AppUtils.isListEmpty(games);
    }
}
