/*
 * Drives one day's game list. setArguments stores the day from "bundle_day", and the first refresh
 * creates a DayGamesLoader under id 1 with that day and the current params. Later refreshes and
 * param changes reload that same loader from page 1, loadMore asks it for the next page, and
 * onLoadFinished clears or appends rows on the GameListView. setArguments must run before the
 * first refresh, because the day reaches the loader only when the loader is built.
 */
package com.evteria.knights.ui.gamelist.daygames;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.gamelist.loader.DayGamesLoader;
import com.evteria.knights.ui.gamelist.loader.GameListResult;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gamelist.GameListPresenter;
import com.evteria.knights.ui.gamelist.GameListView;

import java.util.HashMap;

/**
 * 每日游戏的presenter. Pages DayGamesLoader (loader id 1) for the "bundle_day" argument with the
 * host's filter params.
 */
public class DayGamesPresenter extends GameListPresenter implements LoaderManager.LoaderCallbacks<GameListResult> {

    private GameListView view;
    private DayGamesLoader request;
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Stays null until setArguments gets a bundle holding "bundle_day". It is also returned by
     * getDescriptor.
     */
    private String day;

    public DayGamesPresenter(Context context, GameListView view) {
        super(context);
        this.view = view;
    }

    @Override
    public void setArguments(Bundle arguments) {
        if (arguments != null) {
            day = arguments.getString("bundle_day");
        }
    }

    @Override
    public void refresh() {
        // request is set only in onCreateLoader, so null means the loader has yet to be built.
        // After that, the existing loader is reloaded with the current params.
        if (request == null) {
            view.getLoaderManager().initLoader(1, null, this);
        } else {
            reload();
        }
    }

    @Override
    public void reload() {
        if (request != null) {
            request.setFilterParams(params);
            request.reload();
        }
    }

    @Override
    public void loadMore() {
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
        // Null or unchanged params keep the current ones; refresh runs in every case.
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
        // If the loader doesn't exist yet, the copy is only stored, and onCreateLoader passes it
        // in when it builds the loader.
        if (paramsDiffer(this.params, params)) {
            this.params = new HashMap<>(params);
            if (request != null) {
                reload();
            }
        }
    }

    @Override
    public String getPageName() {
        return "DayGamesFrag";
    }

    @Override
    public String getDescriptor() {
        // The descriptor is the day string itself, so it is null before setArguments.
        return day;
    }

    @Override
    public Loader<GameListResult> onCreateLoader(int id, Bundle args) {
        // Day and params are copied into the loader only when it is built. Param changes later go
        // through reload, but setDay is called only here, so the loader keeps the first day.
        if (id == 1) {
            if (request == null) {
                request = new DayGamesLoader(context);
                request.setDay(day);
                request.setFilterParams(params);
                request.bindEmptyView(view.getLoadingView());
                request.bindRecyclerView(view.getRecyclerView());
            }
            return request;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<GameListResult> loader, GameListResult result) {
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
    }

    @Override
    public void onLoaderReset(Loader<GameListResult> loader) {

    }
}
