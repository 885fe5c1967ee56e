/*
 * Drives the category all-games list for a host that calls refresh, setParams or
 * refreshWithParams. The presenter keeps one CategorySearchRequest, created lazily by the
 * LoaderManager under id 1. Later refreshes reuse it, pushing the latest params in and reloading
 * from the first page, and loadMore asks it for the next page. Each result lands in
 * onLoadFinished, which clears or appends rows on the GameListView. When the result carries tags
 * and the context is a CategoryGamesActivity, it also hands the tag menu to that activity's filter
 * bar.
 */
package com.evteria.knights.ui.gamelist.category;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.category.request.CategorySearchRequest;
import com.evteria.knights.ui.category.request.CategorySearchResult;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gamelist.GameListPresenter;
import com.evteria.knights.ui.gamelist.GameListView;
import com.evteria.knights.util.AppUtils;

import java.util.HashMap;

/**
 * 分类全部游戏的presenter. Pages CategorySearchRequest (loader id 1) with the host's filter
 * params; the first page's tag menu goes to CategoryGamesActivity.
 */
public class CategoryGamesPresenter extends GameListPresenter implements LoaderManager.LoaderCallbacks<CategorySearchResult> {

    private GameListView view;
    private CategorySearchRequest request;
    /**
     * Starts empty, so the first load sends no filter. It is only replaced by a copy, so changes
     * the caller later makes to its own map don't reach the request.
     */
    private HashMap<String, String> params = new HashMap<>();

    public CategoryGamesPresenter(Context context, GameListView view) {
        super(context);
        this.view = view;
    }

    @Override
    public void setArguments(Bundle arguments) {
    }

    @Override
    public void refresh() {
        // request is set only in onCreateLoader, so null means no loader has been built yet and
        // initLoader builds it. After that, the same request is reloaded with the current params.
        if (request == null) {
            view.getLoaderManager().initLoader(1, null, this);
        } else {
            reload();
        }
    }

    @Override
    public void reload() {
        // The params are pushed in before reloading so that a change from setParams reaches the
        // next first-page request.
        if (request != null) {
            request.setFilterParams(params);
            request.reload();
        }
    }

    @Override
    public void loadMore() {
        // forceLoad on the existing request fetches the next page, which onLoadFinished appends.
        // Before the loader exists there is nothing to page.
        if (request != null) {
            request.forceLoad();
        }
    }

    @Override
    public void cancel() {
        view.getLoaderManager().destroyLoader(1);
    }

    @Override
    public void refreshWithParams(HashMap<String, String> params) {
        // Null or unchanged params keep the current ones. refresh runs either way, so this call
        // also works as a plain refresh.
        if (params != null && paramsDiffer(this.params, params)) {
            this.params = new HashMap<>(params);
        }
        refresh();
    }

    /**
     * Changed params replace the current ones and reload from page 1; equal params do nothing.
     */
    @Override
    public void setParams(HashMap<String, String> params) {
        // If the request doesn't exist yet, the new params are only stored, and onCreateLoader
        // hands them over when it builds the request.
        if (paramsDiffer(this.params, params)) {
            this.params = new HashMap<>(params);
            if (request != null) {
                reload();
            }
        }
    }

    @Override
    public String getPageName() {
        return "CategoryAllGamesFrag";
    }

    @Override
    public String getDescriptor() {
        return "category_all_games";
    }

    @Override
    public Loader<CategorySearchResult> onCreateLoader(int id, Bundle args) {
        // Only id 1 is served. The request is built once and bound to the view's loading view and
        // recycler, so repeat calls return the same loader.
        if (id == 1) {
            if (request == null) {
                request = new CategorySearchRequest(context);
                request.setFilterParams(params);
                request.bindEmptyView(view.getLoadingView());
                request.bindRecyclerView(view.getRecyclerView());
            }
            return request;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<CategorySearchResult> loader, CategorySearchResult result) {
        if (result == null) {
            return;
        }
        // A later page appends; a first page, also an empty one, replaces the rows.
        if (result.getStatus() == RequestStatus.FIRST_REQUEST || result.getStatus() == RequestStatus.RESULT_EMPTY_ERROR) {
            view.clearData();
        }
        if (!result.isEmpty()) {
            view.showGames(result.getGames().toArray(new GameInfoData[0]));
        }
        view.notifyDataChanged();
        // Only a non-empty tag list rebuilds the category menu, and only when the context is a
        // CategoryGamesActivity; any other host ignores the tags.
        if (!AppUtils.isListEmpty(result.getTags()) && context instanceof CategoryGamesActivity) {
            ((CategoryGamesActivity) context).loadCategories(result.getTags(), result.getTagMap());
        }
    }

    @Override
    public void onLoaderReset(Loader<CategorySearchResult> loader) {

    }
}
