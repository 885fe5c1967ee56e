/*
 * Page result for a game list: it carries the parsed games and a last-page flag, plus optional tag
 * data such as a category, selected tag names and filter items grouped by key. Only the games list
 * decides isEmpty, so a result with a tag but no games still counts as empty.
 */
package com.evteria.knights.ui.gamelist.loader;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.category.model.CategoryModel;
import com.evteria.knights.ui.explore.widget.CategoryMenuWindow;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameListResult extends PageResult {

    private ArrayList<GameInfoData> games;
    private boolean lastPage;
    /**
     * Stored apart from lastPage; nothing in this class ties the two flags together.
     */
    private boolean hasMore;
    private CategoryModel tag;
    private List<String> selectedTags;
    private Map<String, List<CategoryMenuWindow.FilterItem2>> tagMap;

    public ArrayList<GameInfoData> getGames() {
        return games;
    }

    @Override
    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    @Override
    public boolean isLastPage() {
        return lastPage;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setGames(ArrayList<GameInfoData> games) {
        this.games = games;
    }

    public CategoryModel getTag() {
        return tag;
    }

    public void setTag(CategoryModel tag) {
        this.tag = tag;
    }

    public void setSelectedTags(List<String> selectedTags) {
        this.selectedTags = selectedTags;
    }

    public List<String> getSelectedTags() {
        return selectedTags;
    }

    public void setTagMap(Map<String, List<CategoryMenuWindow.FilterItem2>> tagMap) {
        this.tagMap = tagMap;
    }

    public Map<String, List<CategoryMenuWindow.FilterItem2>> getTagMap() {
        return tagMap;
    }

    @Override
    public boolean isEmpty() {
        // Only the games list is checked; tag, selectedTags and tagMap have no effect here.
        return AppUtils.isListEmpty(games);
    }
}
