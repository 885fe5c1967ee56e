/*
 * Operations a game list presenter needs from its screen: the loader manager, the list and loading
 * widgets, and calls to clear, append and redraw games and reset the filter.
 */
package com.evteria.knights.ui.gamelist;

import android.app.LoaderManager;

import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.IRecyclerView;

public interface GameListView {
    LoaderManager getLoaderManager();

    IRecyclerView getRecyclerView();

    EmptyLoadingView getLoadingView();

    void clearData();

    void showGames(GameInfoData[] games);

    void notifyDataChanged();

    void resetFilter();
}
